/*
 * Abstract base for selectable entries in a multi-item adapter, where the int type doubles as the
 * item view type returned by getItemType. Equality and hashing combine that type with id, so the
 * same id under two different types stays two entries. compareTo orders entries by name initial
 * without regard to case.
 */
package com.selnetor.common.bean;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class MultiChoices implements MultiItemEntity, Comparable<MultiChoices> {

	/**
	 * Values stored in type and returned from getItemType.
	 */
	public static final int TYPE_COUNTRY = 1;
	public static final int TYPE_CONTACT = 11;
	public static final int TYPE_OUTTER = 14;
	public static final int TYPE_OTHER = 15;
	public static final int TYPE_DEPART = 16;
	public static final int TYPE_SCRM_CONTACT = 21;
	public static final int TYPE_SCRM_CUSTOMER = 22;
	public static final int TYPE_MAIL_SENDER = 23;
	public final static int TYPE_POSITION = 24;
	public final static int TYPE_ROLE_GROUP = 25;
	public final static int TYPE_ROLE = 26;

	protected Long id;
	protected String name;
	protected String email;
	protected String avatar;
	protected String nameInitial;
	protected String nameInitialAll;
	protected String nameQuanpin;
	protected Long departmentId;
	/**
	 * Selection and enable state for the entry; enable starts true and isChoose starts false.
	 */
	protected boolean isChoose;
	protected boolean enable=true;

	protected int type;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean choose) {
		isChoose = choose;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getItemType() {
		return type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNameInitial() {
		return nameInitial;
	}

	public void setNameInitial(String nameInitial) {
		this.nameInitial = nameInitial;
	}

	public String getNameInitialAll() {
		return nameInitialAll;
	}

	public void setNameInitialAll(String nameInitialAll) {
		this.nameInitialAll = nameInitialAll;
	}

	public String getNameQuanpin() {
		return nameQuanpin;
	}

	public void setNameQuanpin(String nameQuanpin) {
		this.nameQuanpin = nameQuanpin;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	@Override
	public int hashCode() {
		// XOR of the type field and the id hash, with a null id counting as 0; for example, type
		// 11 with id 5L gives 11 ^ 5 = 14.
		return type ^ (id == null ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MultiChoices)) return false;
		MultiChoices inner = (MultiChoices) obj;
		// Types are compared through getItemType, so a subclass overriding it changes equality;
		// two entries of the same type with null ids are equal.
		return getItemType() == inner.getItemType() && (id == null ? inner.getId() == null : id.equals(inner.getId()));
	}

	@Override
	public int compareTo(@NonNull MultiChoices another) {
		// A null or empty initial sorts first, and two such initials compare equal.
		// Otherwise the initials are lowercased and compared, so case is ignored.
		if ((getNameInitial() == null || getNameInitial().length() == 0) && (another.getNameInitial() == null || another.getNameInitial().length() == 0)) return 0;
		if (getNameInitial() == null || getNameInitial().length() == 0) return -1;
		if (another.getNameInitial() == null || another.getNameInitial().length() == 0) return 1;
		// For example, initials "B" and "a" become "b" and "a", so the first sorts after the
		// second; toLowerCase uses the default locale.
		return getNameInitial().toLowerCase().compareTo(another.getNameInitial().toLowerCase());
	}

	@Override
	public String toString() {
		// Returns the name as stored, so the result is null when no name was set.
		return name;
	}
}
