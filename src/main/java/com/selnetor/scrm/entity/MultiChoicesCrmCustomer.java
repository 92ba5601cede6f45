/*
 * Turns a CRM customer into a MultiChoices entry that also carries a BusinessRelate for the
 * company. Built from just an id and a name, it holds a BusinessRelate with zeros and empty
 * strings beyond those two values. Built from a CustomersList row, it also takes the logo, the
 * index letter and the location fields.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.utils.CharacterUtil;

public class MultiChoicesCrmCustomer extends MultiChoices {
    //公司信息
    private BusinessRelate relateFirm;


    public MultiChoicesCrmCustomer(Long id, String customerName) {
        this.id = id;
        this.name = customerName;
        this.relateFirm = transToFirm(id, customerName);
    }

    public MultiChoicesCrmCustomer(CustomersList entity) {
        this.id = entity.getCustomerId();
        this.name = entity.getCustomerName();
        String letter = entity.getNameInitial().toUpperCase();
        // The upper-cased initial is kept only when CharacterUtil judges it a letter; anything
        // else is replaced by #.
        this.nameInitial = CharacterUtil.isLetter(letter) ? letter : "#";
        avatar = entity.getCustomerLogo();
        this.relateFirm = transToFirm(entity);
    }

    private BusinessRelate transToFirm(Long customerId, String customerName) {
        return new BusinessRelate(customerId, 0L, 0L, customerName, 0, "", "", "", "", "");
    }

    private BusinessRelate transToFirm(CustomersList entity) {
        return new BusinessRelate(entity.getCustomerId(), entity.getCompanyId(), entity.getSalesman(),
                entity.getCustomerName(), entity.getStateId(), entity.getStateArea(), entity.getCity(), entity.getAddress(),
                entity.getPostcode(), entity.getCustomerLogo());
    }

    public BusinessRelate getRelateFirm() {
        return relateFirm;
    }

    public void setRelateFirm(BusinessRelate relateFirm) {
        this.relateFirm = relateFirm;
    }

    @Override
    public int getItemType() {
        return TYPE_SCRM_CUSTOMER;
    }
}
