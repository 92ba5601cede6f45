/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.selnetor.component.netdisk.entity;

public class EmptyEntity {
}
