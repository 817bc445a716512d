package com.tallelin.appid3774.utils.xml;

import android.util.Xml;

import com.tallelin.appid3774.entities.ModuleParam;
import com.tallelin.appid3774.entities.PaasApplication;
import com.tallelin.appid3774.entities.PaasModule;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the application's configuration: an application element whose attributes are the app's
 * settings, holding one module element (attribute type) per module, each holding its
 * param elements (attribute name, text value).
 */
public class XMLHelper {

	/**
	 * @return the application with its modules, each with its params and the order its "order"
	 *         param gives; null when the text does not parse or holds no application element
	 */
	public static PaasApplication parseConfig(String xml) {
		PaasApplication ret = null;
		if (xml == null)
			return null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));

			ArrayList<PaasModule> modules = new ArrayList<PaasModule>();
			PaasModule module = null;
			boolean closed = false;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("application") && ret == null) {
						ret = readApplication(parser);
					} else if (tag.equals("module") && ret != null) {
						module = new PaasModule();
						module.setType(parser.getAttributeValue(null, "type"));
						if (module.getType() != null)
							modules.add(module);
					} else if (tag.equals("param") && module != null) {
						ModuleParam param = new ModuleParam();
						param.setName(parser.getAttributeValue(null, "name"));
						param.setValue(parser.nextText().trim());
						if (param.getName() != null)
							module.addParam(param);
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("module") && module != null) {
					ModuleParam order = module.getParam("order");
					module.setOrder(order == null ? 0 : Integer.parseInt(order.getValue()));
					module = null;
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("application")) {
					closed = true;
				}
				event = parser.next();
			}

			// A text cut short leaves the application open: it does not parse.
			if (!closed)
				ret = null;
			if (ret != null)
				ret.setModules(modules);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	private static PaasApplication readApplication(XmlPullParser parser) {
		PaasApplication ret = new PaasApplication();
		String id = parser.getAttributeValue(null, "id");
		ret.setId(id == null ? 0 : Integer.parseInt(id));
		ret.setName(parser.getAttributeValue(null, "name"));
		ret.setLayout(parser.getAttributeValue(null, "layout"));
		ret.setCurrency(parser.getAttributeValue(null, "currency"));
		ret.setPriBgColor(parser.getAttributeValue(null, "pribgcol"));
		ret.setPriFontColor(parser.getAttributeValue(null, "prifontcol"));
		ret.setSecBgColor(parser.getAttributeValue(null, "secbgcol"));
		ret.setSecFontColor(parser.getAttributeValue(null, "secfontcol"));
		ret.setIcon(parser.getAttributeValue(null, "icon"));
		ret.setLogo(parser.getAttributeValue(null, "logo"));
		ret.setSplash(parser.getAttributeValue(null, "splash"));
		ret.setVersion(parser.getAttributeValue(null, "version"));
		ret.setLanguage(parser.getAttributeValue(null, "language"));
		return ret;
	}
}
