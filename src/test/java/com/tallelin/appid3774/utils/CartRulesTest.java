/*
 * Exercises the static cart kept in Utils: when addToCart merges into an existing line and when it
 * opens a new one, that lines keep their values when the added Product changes later, and how
 * getTotalCart sums them. setUp clears the cart because it is shared static state that would
 * otherwise carry lines between tests. Every product comes from the helper, which fixes the chosen
 * size and a quantity of 1.
 */
package com.tallelin.appid3774.utils;

import static com.tallelin.appid3774.TestSupport.item;
import static org.junit.Assert.assertEquals;

import com.tallelin.appid3774.entities.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart's rules: which adds merge, that the cart keeps its own copies, and the total.
 */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {

	@Before
	public void setUp() {
		Utils.clearCart();
	}

	/** A product page's product as the catalogue builds it: one property "size" to choose, quantity 1. */
	private static Product product(String title, String price, String size) {
		// The size field becomes the product's first property, with the three values S, M and L.
		Product ret = new Product(item("title", title, "price", price, "size", "S,M,L"));
		ret.getProperties().get(0).setSelectedValue(size);
		ret.setQuantity(1);
		return ret;
	}

	@Test
	public void sameChoicesMergeAndOtherChoicesMakeNewLines() {
		Product shirt = product("Shirt", "10", "M");
		Utils.addToCart(shirt);
		// Same title and same size, so the second add raises the first line to quantity 2.
		Utils.addToCart(shirt);
		assertEquals(1, Utils.getCart().size());
		assertEquals(2, Utils.getCart().get(0).getQuantity());

		shirt.getProperties().get(0).setSelectedValue("L");
		// Size L differs and Cap has another title, so each opens a line: Shirt M x2, Shirt L x1,
		// Cap M x1.
		Utils.addToCart(shirt);
		Utils.addToCart(product("Cap", "10", "M"));
		assertEquals(3, Utils.getCart().size());
		assertEquals("L", Utils.getCart().get(1).getProperties().get(0).getSelectedValue());
		assertEquals(1, Utils.getCart().get(1).getQuantity());
	}

	@Test
	public void cartKeepsItsOwnCopy() {
		Product shirt = product("Shirt", "10", "M");
		Utils.addToCart(shirt);

		// Changes after the add must not reach the line already in the cart.
		shirt.getProperties().get(0).setSelectedValue("S");
		shirt.setQuantity(7);
		shirt.setName("Other");

		Product line = Utils.getCart().get(0);
		assertEquals("Shirt", line.getName());
		assertEquals("M", line.getProperties().get(0).getSelectedValue());
		assertEquals(1, line.getQuantity());
	}

	@Test
	public void totalSumsPriceTimesQuantity() {
		Product shirt = product("Shirt", "2,50", "M");
		Utils.addToCart(shirt);
		Utils.addToCart(shirt);
		Utils.addToCart(product("Cap", "10", "M"));
		Utils.addToCart(product("Gift", "free", "M"));

		// Shirt at "2,50" counts as 2.5 twice, 5, plus Cap at 10 once and Gift at "free" counting
		// 0: 5 + 10 + 0 = 15.
		assertEquals(15.0, Utils.getTotalCart(), 0.0001);
		// Formatted with two decimals.
		assertEquals("15.00", Utils.currencyFormat(Utils.getTotalCart()));

		Utils.clearCart();
		// An empty cart totals zero.
		assertEquals(0.0, Utils.getTotalCart(), 0.0001);
	}
}
