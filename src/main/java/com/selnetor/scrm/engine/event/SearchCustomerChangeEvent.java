/*
 * Event carrying one BusinessCustomer in preciseList. It is set at construction and has no setter.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.BusinessCustomer;

public class SearchCustomerChangeEvent {
    private BusinessCustomer preciseList;

    public SearchCustomerChangeEvent(BusinessCustomer preciseList) {
        this.preciseList = preciseList;
    }

    public BusinessCustomer getPreciseList() {
        return preciseList;
    }
}
