/*
 * Pages through a list of products in a ViewPager built in code, and puts a buy action in the
 * action bar when the Cart module is active and the product's price is not a single space. Buying
 * checks that every property has a selected value, adds the product to the cart with quantity 1
 * and then refreshes the badge or the side menu, depending on the app's layout. The index field
 * links setPosition, the page listener and the start page: call setPosition before
 * onActivityCreated so that the pager opens on that product and the first buy button is built for
 * it.
 */
package com.tallelin.appid3774.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aramobile.lib.ActionBar;
import com.tallelin.appid3774.R;
import com.tallelin.appid3774.activities.FragMenuActivity;
import com.tallelin.appid3774.activities.FragTabActivity;
import com.tallelin.appid3774.entities.PaasModule;
import com.tallelin.appid3774.entities.Product;
import com.tallelin.appid3774.ui.adapters.ProductDetailsPageAdapter;
import com.tallelin.appid3774.ui.adapters.SliderAdapter;
import com.tallelin.appid3774.utils.AlertHelper;
import com.tallelin.appid3774.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is held in a field and goes into the saved state, from which a fragment that the system
 * recreates through the no-argument constructor takes it back.
 */
@SuppressLint("ValidFragment")
public class ProductPagerFragment extends BaseFragment {
    /**
     * Comes from the constructor or from the saved state; the page adapter, the listener and the
     * buy actions all index into it by page position.
     */
    private List<Product> productList;
    private ViewPager pager;
    /**
     * Set by setPosition before the view exists, then kept equal to the selected page by
     * onPageSelected.
     */
    private int index = 0;

    public ProductPagerFragment() {
    }

    /**
     * The list is saved in the state, so a fragment that the system recreates through the
     * no-argument constructor still gets it back.
     */
    public ProductPagerFragment(List<Product> list) {
        this.productList = list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation restores the list here, before onActivityCreated hands it to the page
        // adapter.
        if (savedInstanceState != null)
            productList = (List<Product>) savedInstanceState.getSerializable("products");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ArrayList is Serializable, so the copy lets putSerializable take the list whatever List
        // class the caller passed.
        outState.putSerializable("products", new ArrayList<Product>(productList));
    }

    @Override
    @SuppressLint("ValidFragment")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        // The pager is made in code instead of inflated, so it is given an id; views need one for
        // their saved state to be restored.
        pager.setId(R.id.product_pager);
        return pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The product adapter is wrapped in a SliderAdapter; onCreateView must have run first,
        // because pager is set there.
        pager.setAdapter(new SliderAdapter(new ProductDetailsPageAdapter(getFragmentManager(), productList)));

        // Set action bar for each record

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the visible page.
                index = position;

                PaasModule cart = PaasModule.get("Cart");
                // The bar is rebuilt only when a "Cart" module exists with is_active equal to "1";
                // otherwise the actions already in the bar stay as they are.
                if (cart != null && cart.getParam("is_active") != null && cart.getParam("is_active").getValue().equals("1")) {
                    ActionBar.ActionList actions = new ActionBar.ActionList();

                    // A price of exactly one space marks a product that cannot be bought, so its
                    // page gets an empty action list.
                    if (!productList.get(position).getPrice().equals(" ")) {

                        actions.add(new ActionBar.Action() {
                            @Override
                            public void performAction(View view) {
                                // Reads the page shown at click time instead of the position
                                // captured when the listener ran.
                                Product p = productList.get(pager.getCurrentItem());
                                boolean isOK = true;
                                // Stops at the first property with no selected value, so isOK ends
                                // false if any property is unset; a product with no properties
                                // passes.
                                for (Product.ProductProperty property : p.getProperties()) {
                                    if (property.getSelectedValue() != null)
                                        isOK = true;
                                    else
                                        isOK = false;
                                    if (!isOK)
                                        break;
                                }
                                //check property
                                if (isOK) {
                                    // Each tap adds the product with quantity 1.
                                    p.setQuantity(1);

                                    Utils.addToCart(p);
                                    Toast.makeText(getActivity(), R.string.product_add_to_cart, Toast.LENGTH_SHORT).show();
                                    View badge = null;

                                    // In the "tabbar" layout the hosting activity is taken to be
                                    // FragTabActivity and its badge is updated; in any other
                                    // layout it is taken to be FragMenuActivity, which has no
                                    // badge, so its side menu is refreshed instead.
                                    if (getApplication().getLayout().equals("tabbar")) {
                                        FragTabActivity activity = (FragTabActivity) getActivity();
                                        badge = Utils.updateBadge(activity);
                                    } else {
                                        FragMenuActivity mactivity = (FragMenuActivity) getActivity();
                                        mactivity.updateLateralMenu();
                                    }

                                    if (badge != null) {
                                        badge.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    AlertHelper builder = new AlertHelper(view.getContext());
                                    builder
                                            .setMessage(R.string.product_properties_not_set)
                                            .setTitle(R.string.product_properties_not_set_title).
                                            setNeutralButton(R.string.product_properties_not_set_btn, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    Dialog dial = builder.create();
                                    if (dial != null)
                                        dial.show();

                                }
                            }

                            @Override
                            public Drawable getDrawable() {
                                // The buy icon is recoloured to the primary font colour so that it
                                // matches the theme.
                                return new BitmapDrawable(
                                        Utils.getResources(),
                                        Utils.changeColor(
                                                BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_buy),
                                                Color.parseColor(getPriFontColor())
                                        )
                                );
                            }

                            @Override
                            public int getColor() {
                                return Color.parseColor(getPriFontColor());
                            }

                        });
                    }

                    // The static action bar of whichever activity the layout implies is cleared
                    // first, so actions from the previous page do not pile up.
                    if (getApplication().getLayout().equals("tabbar")) {
                        FragTabActivity.actionBar.removeAllActions();
                        FragTabActivity.actionBar.addActions(actions);
                    } else {
                        FragMenuActivity.actionBar.removeAllActions();
                        FragMenuActivity.actionBar.addActions(actions);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Builds the button for the page shown first, before any swipe; it uses index, which
        // setPosition may have set.
        if (PaasModule.get("Cart") != null) {

            //Actions
            final ArrayList<ActionBar.ActionButton> actions = new ArrayList<>();

            PaasModule cart = PaasModule.get("Cart");
            // The same Cart and price checks as in the page listener, applied to the product at
            // index.
            if (cart != null && cart.getParam("is_active") != null && cart.getParam("is_active").getValue().equals("1") && !productList.get(index).getPrice().equals(" ")) {
                actions.add(new ActionBar.ActionButton() {
                    @Override
                    public void performAction(View view) {
                        // Like the bar action, it acts on the page shown at click time, so it
                        // stays correct after swiping.
                        Product p = productList.get(pager.getCurrentItem());
                        boolean isOK = true;
                        for (Product.ProductProperty property : p.getProperties()) {
                            if (property.getSelectedValue() != null)
                                isOK = true;
                            else
                                isOK = false;
                            if (!isOK)
                                break;
                        }
                        //check property
                        if (isOK) {
                            p.setQuantity(1);

                            Utils.addToCart(p);
                            Toast.makeText(getActivity(), R.string.product_add_to_cart, Toast.LENGTH_SHORT).show();
                            View badge = null;

                            if (getApplication().getLayout().equals("tabbar")) {
                                FragTabActivity activity = (FragTabActivity) getActivity();
                                badge = Utils.updateBadge(activity);
                            } else {
                                FragMenuActivity mactivity = (FragMenuActivity) getActivity();
                                mactivity.updateLateralMenu();
                            }

                            if (badge != null) {
                                badge.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AlertHelper builder = new AlertHelper(view.getContext());
                            builder
                                    .setMessage(R.string.product_properties_not_set)
                                    .setTitle(R.string.product_properties_not_set_title).
                                    setNeutralButton(R.string.product_properties_not_set_btn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            Dialog dial = builder.create();
                            if (dial != null)
                                dial.show();

                        }

                    }

                    @Override
                    public int getTextColor() {
                        // The text uses the secondary background colour so that it stands out
                        // against the button's primary font coloured fill.
                        return Color.parseColor(getSecBgColor());
                    }


                    @Override
                    public String getText() {
                        return getResources().getString(R.string.buy);
                    }

                    @Override
                    public Drawable getDrawable() {
                        // Both gradient stops have the same colour, so the fill is solid; the 15
                        // radius rounds the corners.
                        GradientDrawable editBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                                Color.parseColor(getPriFontColor()),
                                Color.parseColor(getPriFontColor())
                        });
                        editBg.setCornerRadius(15f);
                        return editBg;
                    }

                    @Override
                    public int getColor() {
                        // 0 is the fully transparent ARGB value.
                        return 0;
                    }
                });
            }
            // Called even when the list is empty, that is when the module is inactive or the
            // product has a price of a single space.
            setActionsButton(actions);

        }


        if (index >= 0) {
            // Moves to the page set through setPosition, with a smooth scroll.
            pager.setCurrentItem(index, true);
        }

    }

    /**
     * Has an effect only when called before onActivityCreated, which reads index to choose the
     * start page and the first button.
     */
    public void setPosition(int index) {
        this.index = index;
    }

    @Override
    public void onDestroyView() {
        // Adds nothing beyond the superclass's teardown.
        super.onDestroyView();
    }
}
