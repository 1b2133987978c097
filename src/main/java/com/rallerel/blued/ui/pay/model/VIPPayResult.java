package com.rallerel.blued.ui.pay.model;

/**
 * The answer to a VIP order or VIP request: the exchange made for it and, for a request, the text
 * and link of the chat message that carries it. Fields mirror the JSON keys.
 */
public class VIPPayResult {
    public String exchange_id;
    /** Payment state of an order (0 unpaid, 1 paid) and whether the client should show a dialog. */
    public int status;
    public int is_dialog;
    public Extra extra;
    /** An order's state, AES-encrypted JSON {status, is_dialog} (as PayRemaining carries its token). */
    public String __;

    public static class Extra {
        public String info_1;
        public String info_2;
        public String link;
    }
}
