/*
 * Holds one payment result, split from a single '&'-joined string into eleven text fields that are
 * set once in the constructor and then only read through getters.
 */
package com.brameza.xuepay.tust.model;

import java.io.Serializable;

public class PayResultModel implements Serializable {
	private static final long serialVersionUID = 1903296252902470447L;
	private String orderNo;// 后台订单号
	private String paidAmount;// 支付金额
	private String boardingExpenses;// 寄宿费

	private String accountType;// 账户类型
	private String trjnInfoID;// 交易流水号
	private String businessNo;// 商户号
	private String accountNo;// 账号
	private String serialNo;// 支付流水号
	private String businessName;// 商户名称
	private String payType;// 支付方式
	private String transactionDate;// 交易时间

	/**
	 * Fields are taken by position: part 0 is the order number, part 1 the paid amount, part 2 the
	 * boarding fee, and so on up to the transaction time at part 10.
	 */
	public PayResultModel(String payResult) {
		if(payResult != null){
			String[] dataArray = payResult.split("&");

			// Only an exact count of 11 parts fills anything. A null string or any other count
			// leaves every field null, with no error. String.split drops trailing empty parts, so
			// input whose last field is empty yields 10 parts and is ignored.
			if(11 == dataArray.length){
				orderNo = dataArray[0];
				paidAmount = dataArray[1];
				boardingExpenses = dataArray[2];
				accountType = dataArray[3];
				trjnInfoID = dataArray[4];
				businessNo = dataArray[5];
				accountNo = dataArray[6];
				serialNo = dataArray[7];
				businessName = dataArray[8];
				payType = dataArray[9];
				transactionDate = dataArray[10];
			}
		}

	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public String getBoardingExpenses() {
		return boardingExpenses;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getTrjnInfoID() {
		return trjnInfoID;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getPayType() {
		return payType;
	}

	public String getTransactionDate() {
		return transactionDate;
	}
}
