package com.welsalia.plugin.model;

import java.io.Serializable;

/**
 * A bank card that the merchant accepts: the bank's name and the card's type, "1" for credit and
 * "2" for debit, as the bank list's two tabs show them.
 */
public class BankCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankName;
	private String cardType;

	public BankCardInfo(String bankName, String cardType) {
		this.bankName = bankName;
		this.cardType = cardType;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}
}
