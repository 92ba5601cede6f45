/*
 * A LocalFile whose getItemType always returns 2.
 */
package com.selnetor.scrm.entity;

public class LocalImage extends LocalFile {

    @Override
    public int getItemType() {
        return 2;
    }
}
