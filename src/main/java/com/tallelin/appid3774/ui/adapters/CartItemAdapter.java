/*
 * Shows the shopping cart as editable rows and writes user changes straight into the Product
 * objects of the cart list. Each row shows the name, the formatted price with the currency, the
 * selected property values and the quantity. Typing a number updates that product's quantity, and
 * the delete button removes it and refreshes the cart screen and badge. An empty cart reports one
 * item, a blank view, and switches on the cart background view found in the list's parent.
 */
package com.tallelin.appid3774.ui.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.fragment.BaseFragment;
import com.tallelin.appid3774.fragment.CartFragment;
import com.tallelin.appid3774.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class CartItemAdapter extends BaseAdapter {

	/**
	 * This starts as the list from Utils.getCart(), so removals and quantity edits change that
	 * list unless setItems has replaced it.
	 */
	private List<Product> productCart;
	/**
	 * Only set by the menu-layout constructor. The delete handler uses it when the layout is not
	 * "tabbar".
	 */
	private FragMenuActivity mactivity;
	private int priFontCol;
	private int secFontCol;
	private boolean isInDeleteMode = false;
	private MyTextWatcher textWatcher;
	/**
	 * Only set by the tab-layout constructor. The delete handler uses it when the layout is
	 * "tabbar".
	 */
	private FragTabActivity activity;


	public CartItemAdapter(FragMenuActivity activity) {
		this.mactivity=activity;
		this.productCart = Utils.getCart();
		// Color.parseColor throws IllegalArgumentException if the stored color string cannot be
		// parsed.
		priFontCol = Color.parseColor(BaseFragment.getPriFontColor());
		secFontCol = Color.parseColor(BaseFragment.getSecFontColor());
	}
	
public CartItemAdapter(FragTabActivity activity) {
	this.activity=activity;
	this.productCart = Utils.getCart();		
	priFontCol = Color.parseColor(BaseFragment.getPriFontColor());
	secFontCol = Color.parseColor(BaseFragment.getSecFontColor());
}

public MyTextWatcher getTextWatcher() {
        return textWatcher;
}
	
	/**
	 * A null argument is ignored and the current list stays in place.
	 */
	public void setItems(List<Product> prods){
		if(prods!=null){
			productCart=prods;
			notifyDataSetChanged();
		}
	}
	
	
		
	
	public void setTextWatcher(MyTextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}
		
	
	@Override
	public int getCount() {
		// With a null or empty cart it returns 1, so getView runs once and shows the empty state.
		return productCart != null && productCart.size() != 0 ? productCart
				.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// A null result marks the empty-cart placeholder. getView relies on it to choose that
		// branch.
		return productCart != null && productCart.size() != 0 ? productCart
				.get(position) : null;
	}

	public void setDeleteMode(boolean enable) {
		isInDeleteMode = enable;
		notifyDataSetChanged();
	}

	public boolean isInDeleteMode() {
		return isInDeleteMode;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface MyTextWatcher{
		void afterTextChanged(Editable s,int position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Product item = (Product) getItem(position);
		
		View ret;
		// The cart background view lives in the list's parent, not in the list itself, so the
		// lookup goes one level up.
		ViewGroup padre=(ViewGroup)parent.getParent();
		if (item == null) {
			ret = new View(parent.getContext());
			ret.setBackgroundColor(Color.TRANSPARENT);
			View bg=padre.findViewById(R.id.cart_bg);
			bg.setVisibility(View.VISIBLE);
		} else {
			padre.findViewById(R.id.cart_bg).setVisibility(View.GONE);
			
			// A new row is inflated on every call and convertView is never reused, so each row
			// gets exactly one text listener.
			ret = View.inflate(parent.getContext(), R.layout.cart_item_layout,
					null);

			TextView title = (TextView) ret.findViewById(R.id.cart_item_title);
			TextView desc = (TextView) ret.findViewById(R.id.cart_item_desc);
			final EditText qty = (EditText) ret.findViewById(R.id.cart_item_amount);
			ImageView delBtn = (ImageView) ret
					.findViewById(R.id.cart_item_delete);
			
			qty.setTextColor(priFontCol);
			
			ImageView imageItem=(ImageView)ret.findViewById(R.id.cart_item_image);
			TextView attrItem=(TextView)ret.findViewById(R.id.cart_item_attr);

			
			
			
			title.setText(item.getName());
			String tmp = "";
			// Double.parseDouble throws if the price string is not numeric.
			SpannableStringBuilder sb=new SpannableStringBuilder(tmp + formatDouble(Double.parseDouble(item.getPrice()),2) + " " + BaseFragment.getApplication().getCurrency());
			sb.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			desc.setText(sb);			

			//attributes section
			StringBuffer sbAttr = new StringBuffer("");
			// The selected values are joined with ", ". For example, values "Red" and "XL" give
			// "Red, XL", and no properties give "" and a hidden label.
			for (Iterator<Product.ProductProperty> iterator = item.getProperties()
					.iterator(); iterator.hasNext();) {
				sbAttr.append(iterator.next().getSelectedValue());
				if (iterator.hasNext())
					sbAttr.append(", ");
			}
			Utils.fetchImage(item.getImageUrl(),imageItem, false);
			attrItem.setText(sbAttr.toString());
			attrItem.setTextColor(secFontCol);
			if(sbAttr.length()>0)
				attrItem.setVisibility(View.VISIBLE);
			else
				attrItem.setVisibility(View.GONE);
			
			title.setTextColor(priFontCol);
			desc.setTextColor(secFontCol);
			
			qty.setText(item.getQuantity() + "");
			qty.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
				                int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				                int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Text that is not an integer, such as an empty field while the user is
					// editing, throws and is swallowed, so the product keeps its last valid
					// quantity.
					try{
						Log.d("ITEM "+position, "changed to "+Integer.valueOf(s.toString()));
						item.setQuantity(Integer.valueOf(s.toString()));
						
						for(int i=0;i<productCart.size();i++){
							Log.d("item "+i, ""+productCart.get(i).getQuantity());
						}
					}catch(Exception e){}
				}
			});
			
			
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured when the row is built, and notifyDataSetChanged
					// afterwards rebuilds the rows so later positions line up with the shortened
					// list again.
					productCart.remove(position);
					CartFragment.refreshCart();
					// Update the cart badge
					if (BaseFragment.getApplication().getLayout().equals("tabbar"))
						Utils.updateBadge(activity);
					else 
						mactivity.updateLateralMenu();
					notifyDataSetChanged();
				}
			});
			
			delBtn.setColorFilter(priFontCol);
			
			delBtn.setVisibility(isInDeleteMode ? View.VISIBLE : View.GONE);
			
			
		}
		return ret;
	}
	
	public List<Product> getList() {
		return productCart;
	}
	
	private String formatDouble(double d,int digit){
		return Utils.currencyFormat(d);
	}
	
}
