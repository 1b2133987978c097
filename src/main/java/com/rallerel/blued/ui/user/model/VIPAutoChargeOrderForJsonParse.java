package com.rallerel.blued.ui.user.model;

/** The decrypted answer to an automatic-payment order: the WeChat signing page and the contract to poll. */
public class VIPAutoChargeOrderForJsonParse {
    public String entrust_url;
    public String contract_code;
}
