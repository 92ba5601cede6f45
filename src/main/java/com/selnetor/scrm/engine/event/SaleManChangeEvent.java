/*
 * Event carrying one salesman id as a long. It is given at construction and can be changed through
 * setSalemanId.
 */
package com.selnetor.scrm.engine.event;

/**
 * Post 销售员修改的事件
 *
 */
public class SaleManChangeEvent {
    private long salemanId;

    public SaleManChangeEvent(long id) {
        this.salemanId = id;
    }

    public long getSalemanId() {
        return salemanId;
    }

    public void setSalemanId(long salemanId) {
        this.salemanId = salemanId;
    }
}
