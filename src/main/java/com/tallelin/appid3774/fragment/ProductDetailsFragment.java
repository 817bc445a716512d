/*
 * Shows one product's details: name, formatted price, image and either an HTML description or a
 * list of its properties. Rows in the property list open a single-choice dialog that writes the
 * chosen value back into the product, or, when the adapter adds a leading row, open a web view of
 * the description built by getDesc from an asset template. The product is the shared state: the
 * constructor or the saved state must supply it before onCreateView runs, and the dialogs change
 * it in place.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.ui.adapters.ProductsDetailsAdapter;
import com.tallelin.appid3774.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Built through the one-argument constructor: the product lives in a field and goes into the saved
 * state, from which a fragment that the system recreates takes it back.
 */
@SuppressLint("ValidFragment")
public class ProductDetailsFragment extends Fragment {
    /**
     * Shared by the view setup, the row listener and getDesc; the property dialogs store their
     * choices in this object, and onSaveInstanceState saves the same object.
     */
    private Product mProduct;
    private ListView propertyList;

    /**
     * Used when the system recreates the fragment; mProduct stays null here and onCreateView takes
     * it back from the saved state.
     */
    public ProductDetailsFragment() {

    }

    /**
     * onCreateView dereferences mProduct without a check, so it must be non-null before the view
     * is created; this constructor or the saved state sets it.
     */
    public ProductDetailsFragment(Product product) {
        this.mProduct = product;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putSerializable("product", mProduct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Bundle is read only when no product came through the constructor; a recreated
        // fragment gets it back under the key written in onSaveInstanceState.
        if (mProduct == null)
            mProduct = (Product) savedInstanceState.getSerializable("product");

        // Inflated with no parent, so the container adds no layout params; this view becomes the
        // fragment's root.
        ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.product_details, null);

        TextView desc = (TextView) ret.findViewById(R.id.product_desc);

        ScrollView scv = (ScrollView) ret.findViewById(R.id.scroll_product_detail);
        LinearLayout ly = (LinearLayout) ret.findViewById(R.id.ly_product_detail);
        // The theme colours come from BaseFragment as strings that Color.parseColor turns into
        // ints; parseColor throws IllegalArgumentException on a string it cannot read.
        scv.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));
        ly.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

        desc.setText(mProduct.getName());
        desc.setTextSize(18);
        desc.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
        desc.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));

        TextView desc1 = (TextView) ret.findViewById(R.id.product_price);
        try {
            // An empty price leaves the view's text as the layout sets it; a non-numeric price
            // makes Double.valueOf throw, and the catch leaves the text unset too. For example
            // "12.5" becomes 12.5 and is shown in Utils.currencyFormat's form.
            if (mProduct.getPrice().length() > 0) {
                String priceProduct = Utils.currencyFormat(Double.valueOf(mProduct.getPrice()));
                desc1.setText(priceProduct);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        desc1.setTextSize(18);
        desc1.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
        desc1.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));

        ImageView imgIcon = (ImageView) ret.findViewById(R.id.product_logo);
        Utils.fetchImage(mProduct.getImageUrl(), imgIcon, false);

        // The property count is compared below with the adapter's row count to find out whether
        // the adapter put an extra row ahead of the properties.
        final int size = mProduct.getProperties().size();
        propertyList = (ListView) ret.findViewById(R.id.product_property_list);
        propertyList.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));


        TextView product_description = (TextView) ret.findViewById(R.id.product_description);
        product_description.setTextSize(18);
        product_description.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));
        product_description.setSingleLine(false);
        // The raw HTML description replaces the list only when there are no properties and the
        // direct_desc string resource reads "true" in any letter case; in every other case the
        // list is shown.
        if (size == 0 && getString(R.string.direct_desc).equalsIgnoreCase("true")) {
            product_description.setText(Html.fromHtml("<html>" + mProduct.getDescription() + "</html>"));
            propertyList.setVisibility(View.GONE);
            product_description.setVisibility(View.VISIBLE);
        } else {
            product_description.setVisibility(View.GONE);
            // show proper table
            propertyList.setAdapter(new ProductsDetailsAdapter(mProduct));
            // Taken once, when the adapter is set; the listener compares it with size on every
            // click.
            final int adapterSize = propertyList.getAdapter().getCount();

            propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // one extra leading row means the first item opens the description
                    if (adapterSize == size + 1) {
                        // With, say, 3 properties and 4 rows, position 0 is the description row
                        // and position 2 maps to property index 1.
                        if (position == 0) {
                            // The web view replaces the tab content container and goes on the back
                            // stack, so Back returns to these details.
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            WvFragment newFrag = new WvFragment();
                            newFrag.setData(getDesc());
                            ft.addToBackStack(null);
                            ft.replace(R.id.realtabcontent, newFrag, "webDescriptionFragment");
                            ft.commit();
                            // Runs the commit at once instead of waiting for the main thread to
                            // process it.
                            getFragmentManager().executePendingTransactions();
                        } else {
                            final int propertyIndex = position - 1;
                            // A property with one value or none opens no dialog; the click is
                            // ignored.
                            if (mProduct.getProperties().get(propertyIndex).getValues().length > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                String title = mProduct.getProperties().get(propertyIndex).getName().toLowerCase();
                                // Lower-cases the name, then capitalises the first letter: "COLOR"
                                // becomes "Color".
                                title = title.substring(0, 1).toUpperCase() + title.substring(1);

                                // -1 leaves every choice unchecked when nothing is stored yet.
                                int selected = -1;
                                if (mProduct.getProperties().get(propertyIndex).getSelectedValue() != null) {
                                    int cpt = 0;
                                    // Each value equal to the stored one sets selected, so with
                                    // duplicates the last match is checked.
                                    for (String it : mProduct.getProperties().get(propertyIndex).getValues()) {
                                        if (it.equals(mProduct.getProperties().get(propertyIndex).getSelectedValue()))
                                            selected = cpt;
                                        cpt++;
                                    }
                                }

                                builder.setTitle(title).setSingleChoiceItems(mProduct.getProperties().get(propertyIndex).getValues(), selected, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Product.ProductProperty p = mProduct.getProperties().get(propertyIndex);
                                        // which indexes the same values array shown in the dialog,
                                        // so it maps straight to the chosen value; notifying the
                                        // adapter then redraws the rows with the new choice.
                                        p.setSelectedValue(p.getValues()[which]);
                                        ((BaseAdapter) propertyList.getAdapter()).notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel closes the dialog without touching the stored
                                        // value.
                                        dialog.cancel();
                                    }
                                }).create().show();
                            }
                        }
                    } else {

                        // With no leading row, list positions match property indexes one to one.
                        final int propertyIndex = position;
                        if (mProduct.getProperties().get(propertyIndex).getValues().length > 1) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            String title = mProduct.getProperties().get(propertyIndex).getName().toLowerCase();
                            title = title.substring(0, 1).toUpperCase() + title.substring(1);

                            // Unlike the branch above, 0 checks the first value in the dialog when
                            // nothing is stored yet.
                            int selected = 0;
                            if (mProduct.getProperties().get(propertyIndex).getSelectedValue() != null) {
                                int cpt = 0;
                                for (String it : mProduct.getProperties().get(propertyIndex).getValues()) {
                                    if (it.equals(mProduct.getProperties().get(propertyIndex).getSelectedValue()))
                                        selected = cpt;
                                    cpt++;
                                }
                            }

                            builder.setTitle(title).setSingleChoiceItems(mProduct.getProperties().get(propertyIndex).getValues(), selected, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same write-back as the other branch: store the value, redraw
                                    // the list, close the dialog.
                                    Product.ProductProperty p = mProduct.getProperties().get(propertyIndex);
                                    p.setSelectedValue(p.getValues()[which]);
                                    ((BaseAdapter) propertyList.getAdapter()).notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
                        }
                    }
                }
            });
        }

        return ret;
    }


    /**
     * Builds the HTML page for the web view from the template.html asset: the theme colours and
     * the product description go into the template's placeholders, and the remaining placeholders
     * become empty. Returns "" when the asset cannot be opened or read.
     */
    private String getDesc() {
        String s = "";
        InputStream is = null;
        try {
            is = Utils.getContext().getAssets().open("template.html");

            CharArrayWriter w = new CharArrayWriter();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));

            String tmp;
            // readLine drops the line endings, so the lines are joined with nothing between them.
            while ((tmp = r.readLine()) != null)
                w.write(tmp);
            r.close();

            s = w.toString();

            // String.replace changes every occurrence of each placeholder, not only the first.
            s = s.replace("__PRIBGCOLOR__", BaseFragment.getPriBgColor());
            s = s.replace("__FONTPRIMARY__", BaseFragment.getPriFontColor());
            s = s.replace("__FONTSECONDARY__", BaseFragment.getSecFontColor());

            // Description, title and media slots are blanked; the product text goes only into the
            // story slot.
            s = s.replace("__DESCRIPTION_PLACEHOLDER__", "");
            s = s.replace("__TITLE_PLACEHOLDER__", "");
            s = s.replace("__MEDIA_PLACEHOLDER__", "");
            s = s.replace("__STORY_PLACEHOLDER__", mProduct.getDescription());
            w.flush();

        } catch (IOException e) {
            // s is assigned only after the whole file is read, so a failure while reading still
            // returns "".
            e.printStackTrace();
        }

        return s;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's action bar is a static field and may be null; the title is set only when
        // the bar, the product and its name are all present.
        if (FragTabActivity.actionBar != null && mProduct != null && mProduct.getName() != null) {
            FragTabActivity.actionBar.setTitle(mProduct.getName());
        }
    }

    /**
     * True only for a non-null string holding at least one non-whitespace character: "  " gives
     * false, " a " gives true.
     */
    public static boolean isNotNullNotEmptyNotWhiteSpaceOnlyByJava(String string) {
        return string != null && !string.equals("") && !string.trim().equals("");
    }
}
