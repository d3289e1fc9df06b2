package com.beldador.conduit.been;

/**
 * The mall's answer: a code, "40000" when the request succeeded, and the list it carries.
 */
public class BaseBeen<L> {
    private String code;
    private L list;

    public String getCode() {
        return code;
    }

    public L getList() {
        return list;
    }
}
