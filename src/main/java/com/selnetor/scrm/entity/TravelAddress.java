/*
 * Holds a member's travel address as parsed by Gson, with member_id mapped to memberId and the
 * nested address object mapped to Address, which carries province and city. All values are boxed
 * Longs, so a key that is missing from the JSON leaves its field null rather than zero.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 出差地址
 */
public class TravelAddress {
    @SerializedName("member_id")
    private Long memberId;
    @SerializedName("address")
    private Address address;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Gson fills this nested object from the keys province and city.
     */
    public static class Address {
        @SerializedName("province")
        private Long province;
        @SerializedName("city")
        private Long city;

        public Long getProvince() {
            return province;
        }

        public void setProvince(Long province) {
            this.province = province;
        }

        public Long getCity() {
            return city;
        }

        public void setCity(Long city) {
            this.city = city;
        }

    }

}
