package com.beldador.conduit.been;

/**
 * What every product row shows: its title, price and picture.
 */
public class ProductBeen {
    private String title;
    private String price;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }
}
