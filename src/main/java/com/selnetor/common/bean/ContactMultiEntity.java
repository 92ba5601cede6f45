/*
 * Models one row of a contact list shown through a multi-item recycler adapter, where getItemType
 * picks the row layout from itemType. Each constructor fills the subset of fields that one row
 * kind needs: section titles, departments, members with search data, or outer contacts. The
 * remaining fields are set through setters. Equality and hashing follow the id that matches
 * itemType for member, department, position and role rows, so sets and lookups treat two such
 * objects with the same id as one entry; every other row kind falls back to object identity.
 */
package com.selnetor.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ContactMultiEntity implements MultiItemEntity {

	/**
	 * Values for itemType; TYPE_STUFF, TYPE_DEPART, TYPE_POSITION and TYPE_ROLE also choose which
	 * id equals and hashCode compare.
	 */
	public static final int TEXT_ONE = 1;
	public static final int IMG_TEXT = 2;
	public static final int TEXT_TWO = 3;
	public static final int TYPE_STUFF = 4;
	public static final int TYPE_DEPART = 5;
	public static final int TYPE_POSITION = 6;
	public static final int TYPE_ROLE = 7;
	public static final int TYPE_CRM = 8;
	/**
	 * These boxed flags start false, but constructors copy whatever they are given, so a caller
	 * passing null leaves them null and unboxing them then throws a NullPointerException.
	 */
	private Boolean isOuter = false;
	private Boolean isHead = false;
	private Boolean isSearch = false;
	private Boolean isChecked = false;
	private String head;
	private String title;
	private String relationShip;// 关系
	/**
	 * Read through getType, which returns 4 in place of null.
	 */
	private Integer type;
	/**
	 * Set together with isSearch by the search constructors and stored as given, with no check on
	 * order or bounds.
	 */
	private Integer startPos;
	private Integer endPos;
	private String name;
	private String position;
	private String phone;
	private String email;
	private Long memberId;     //成员id
	private Long positionId;   //岗位id
	private String departmentName;//部门名称
	private Integer personNum;//部门人数
	private Long departmentId;//部门id
	private String roleName;   //角色名称
	private Long roleId;       //角色id
	private String firstCharacter;
	private String quanPin;
	/**
	 * Package-private and not initialised, so it is 0 for any instance built by the no-argument or
	 * outer-contact constructor until setItemType is called.
	 */
	int itemType;
	private boolean hasChild;
	/**
	 * Of the primitive flags, only this one starts true; hasChild and hidePhone start false.
	 */
	private boolean enable=true;
	private boolean hidePhone;

	public ContactMultiEntity() {

	}

	public ContactMultiEntity(int itemType, String title) {
		this.itemType = itemType;
		this.title = title;
	}

	public ContactMultiEntity(int itemType, String departmentName, Integer personNum, Long departmentId) {
		this.itemType = itemType;
		this.departmentName = departmentName;
		this.personNum = personNum;
		this.departmentId = departmentId;
	}

	/**
	 * Department row for search results, which stores type, startPos, endPos and isSearch together
	 * with the department data.
	 */
	public ContactMultiEntity(int itemType, String departmentName, Integer personNum, Long departmentId, Integer
			type, Integer startPos, Integer endPos, Boolean isSearch) {
		this.itemType = itemType;
		this.departmentName = departmentName;
		this.personNum = personNum;
		this.departmentId = departmentId;
		this.type = type;
		this.startPos = startPos;
		this.endPos = endPos;
		this.isSearch = isSearch;
	}

	/**
	 * Member row for search results, carrying the same search fields as the department variant
	 * plus contact details and memberId.
	 */
	public ContactMultiEntity(int itemType, String head, String name, String position, String phone, Boolean isOuter,
	                          Integer type, Integer startPos, Integer endPos, Boolean isSearch, Long memberId) {
		this.itemType = itemType;
		this.head = head;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.isOuter = isOuter;
		this.type = type;
		this.startPos = startPos;
		this.endPos = endPos;
		this.isSearch = isSearch;
		this.memberId = memberId;
	}

	public ContactMultiEntity(int itemType, String head, String name, String position, String phone, Boolean isHead,
	                          Long memberId) {
		this.itemType = itemType;
		this.head = head;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.isHead = isHead;
		this.memberId = memberId;
	}

	/**
	 * Takes the same member fields as the isHead variant above plus firstCharacter; the parameter
	 * order differs, with isHead last as a primitive.
	 */
	public ContactMultiEntity(int itemType, String head, String name, String position, String phone, Long memberId,
	                          String firstCharacter, boolean isHead) {
		this.itemType = itemType;
		this.head = head;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.memberId = memberId;
		this.firstCharacter = firstCharacter;
		this.isHead = isHead;
	}

	/**
	 * Does not set itemType, so these items keep itemType 0 and compare by identity in equals and
	 * hashCode.
	 */
	public ContactMultiEntity(Boolean isOuter, String head, String name, String position, String phone, String
			relationShip, Long memberId, String firstCharacter, String quanPin) {
		this.isOuter = isOuter;
		this.head = head;
		this.name = name;
		this.position = position;
		this.phone = phone;
		this.relationShip = relationShip;
		this.memberId = memberId;
		this.firstCharacter = firstCharacter;
		this.quanPin = quanPin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the boxed field unchanged, so the result is null if a constructor was passed null.
	 */
	public Boolean isHead() {
		return isHead;
	}

	public void setIsHead(Boolean head) {
		isHead = head;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public boolean isHidePhone() {
		return hidePhone;
	}

	public void setHidePhone(boolean hidePhone) {
		this.hidePhone = hidePhone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRelationShip() {
		return relationShip;
	}

	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}

	public Integer getType() {
		// A null type reads as 4, so callers never see null here.
		return type == null ? 4 : type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getStartPos() {
		return startPos;
	}

	public void setStartPos(Integer startPos) {
		this.startPos = startPos;
	}

	public Integer getEndPos() {
		return endPos;
	}

	public void setEndPos(Integer endPos) {
		this.endPos = endPos;
	}

	public Boolean getOuter() {
		return isOuter;
	}

	public void setOuter(Boolean outer) {
		isOuter = outer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Boolean getChecked() {
		return isChecked;
	}

	public void setChecked(Boolean checked) {
		isChecked = checked;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getPositionId() {
		return positionId;
	}

	public void setPositionId(Long positionId) {
		this.positionId = positionId;
	}

	public String getFirstCharacter() {
		return firstCharacter;
	}

	public void setFirstCharacter(String firstCharacter) {
		this.firstCharacter = firstCharacter;
	}

	public String getQuanPin() {
		return quanPin;
	}

	public void setQuanPin(String quanPin) {
		this.quanPin = quanPin;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public void setPersonNum(Integer personNum) {
		this.personNum = personNum;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Boolean getSearch() {
		return isSearch;
	}

	public void setSearch(Boolean search) {
		isSearch = search;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public int hashCode() {
		// Hashes the same id that equals compares for this itemType; with a null id or any other
		// itemType, it uses the identity hash. For example, a TYPE_DEPART row with departmentId 7L
		// hashes to 7, which is Long's hash of 7.
		switch (itemType) {
			case TYPE_STUFF:
				if (memberId != null) return memberId.hashCode();
				break;
			case TYPE_POSITION:
				if (positionId != null) return positionId.hashCode();
				break;
			case TYPE_DEPART:
				if (departmentId != null) return departmentId.hashCode();
				break;
			case TYPE_ROLE:
				if (roleId != null) return roleId.hashCode();
				break;
			default:
				break;
		}
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ContactMultiEntity) {
			ContactMultiEntity val = (ContactMultiEntity) obj;
			// Only this object's itemType is switched on and the other object's itemType is not
			// read, so a member row equals any ContactMultiEntity whose memberId matches. A null
			// id on this side gives false.
			switch (itemType) {
				case TYPE_STUFF:
					return memberId != null && memberId.equals(val.getMemberId());
				case TYPE_POSITION:
					return positionId != null && positionId.equals(val.getPositionId());
				case TYPE_DEPART:
					return departmentId != null && departmentId.equals(val.getDepartmentId());
				case TYPE_ROLE:
					return roleId != null && roleId.equals(val.getRoleId());
				default:
					// Identity comparison, consistent with the identity hash used for these item
					// types.
					return super.equals(obj);
			}
		}
		// Objects that are not a ContactMultiEntity, including null, are never equal.
		return false;
	}
}
