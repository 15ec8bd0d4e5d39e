/*
 * Keeps the order values for toString, which tests compare with logged pay lines.
 */
package com.dalmeza.domain;

/** Stand-in for a payment order of the DalmeZa channel SDK, which no registry serves. */
public class YYWOrder {
    private final String gameOrder;
    private final String goodsName;
    private final Long money;
    private final String ext;
    private String goodsId;

    public YYWOrder(String gameOrder, String goodsName, Long money, String ext) {
        this.gameOrder = gameOrder;
        this.goodsName = goodsName;
        this.money = money;
        this.ext = ext;
    }

    public void setGoods_id(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public String toString() {
        return "YYWOrder{gameOrder=" + gameOrder + ", goodsName=" + goodsName + ", money=" + money
                + ", ext=" + ext + ", goods_id=" + goodsId + "}";
    }
}
