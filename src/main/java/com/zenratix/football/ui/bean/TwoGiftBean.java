/*
 * Pairs two GiftBean slots behind getters and setters; each slot stays null until its setter is
 * called.
 */
package com.zenratix.football.ui.bean;

public class TwoGiftBean {
	private GiftBean bean1;
	private GiftBean bean2;
	
	public TwoGiftBean(){
		
	}

	public GiftBean getBean1() {
		return bean1;
	}

	public void setBean1(GiftBean bean1) {
		this.bean1 = bean1;
	}

	public GiftBean getBean2() {
		return bean2;
	}

	public void setBean2(GiftBean bean2) {
		this.bean2 = bean2;
	}
	
	
}
