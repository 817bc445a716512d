/*
 * Gathers the state of one checkout in a single object: cart details, buyer, address, store,
 * country and division, four price amounts and the chosen delivery and payment options, with a
 * getter and setter for each and no logic of its own.
 */
package com.tallelin.appid3774.entities;

public class PaymentInfo {

	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * going through the accessors.
	 */
	CartInfo cartInfo;
	CartUser cartUser;
	CartAddress cartAddress;
	
	/**
	 * Boxed Doubles start as null, so unboxing one that was never set throws NullPointerException;
	 * none of the amounts is derived from the others in this class.
	 */
	Double productPrice;
	Double taxPrice;
	Double shipmentPrice;
	Double totalPrice;
	Store store;
	CartCountry cartCountry;
	CartDivision cartDivision;
			
	SimpleObject selectedDelivery;
	SimpleObject selectedPayment;

	public CartInfo getCartInfo() {
		return cartInfo;
	}

	public void setCartInfo(CartInfo cartInfo) {
		this.cartInfo = cartInfo;
	}

	public CartUser getCartUser() {
		return cartUser;
	}

	public void setCartUser(CartUser cartUser) {
		this.cartUser = cartUser;
	}

	public CartAddress getCartAddress() {
		return cartAddress;
	}

	public void setCartAddress(CartAddress cartAddress) {
		this.cartAddress = cartAddress;
	}

	public Double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Double productPrice) {
		this.productPrice = productPrice;
	}

	public Double getTaxPrice() {
		return taxPrice;
	}

	public void setTaxPrice(Double taxPrice) {
		this.taxPrice = taxPrice;
	}

	public Double getShipmentPrice() {
		return shipmentPrice;
	}

	public void setShipmentPrice(Double shipmentPrice) {
		this.shipmentPrice = shipmentPrice;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public CartCountry getCartCountry() {
		return cartCountry;
	}

	public void setCartCountry(CartCountry cartCountry) {
		this.cartCountry = cartCountry;
	}

	public CartDivision getCartDivision() {
		return cartDivision;
	}

	public void setCartDivision(CartDivision cartDivision) {
		this.cartDivision = cartDivision;
	}
	
	public SimpleObject getSelectedDelivery() {
		return selectedDelivery;
	}

	public void setSelectedDelivery(SimpleObject selectedDelivery) {
		this.selectedDelivery = selectedDelivery;
	}

	public SimpleObject getSelectedPayment() {
		return selectedPayment;
	}

	public void setSelectedPayment(SimpleObject selectedPayment) {
		this.selectedPayment = selectedPayment;
	}
	
}
