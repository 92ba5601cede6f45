/*
 * Declares an empty class with no fields or methods.
 */
package com.selnetor.scrm.ui.email.entity;

public class UploadMessage {
}
