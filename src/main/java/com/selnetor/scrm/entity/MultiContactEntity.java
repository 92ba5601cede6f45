/*
 * Adapts a stored Contact or an EmailContact into a MultiChoices entry. It copies the avatar, id,
 * name, email and both initial fields as given, without recomputing the initials. Only the Contact
 * source fills departmentId and the position text; an entry built from an EmailContact leaves both
 * unset.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.ui.email.entity.EmailContact;

public class MultiContactEntity extends MultiChoices {
    /**
     * 联系人职务
     */
    protected String position;

    public MultiContactEntity(Contact entity) {
        this.avatar = entity.getAvatar();
        this.id = entity.getMemberId();
        this.name = entity.getMemberName();
        this.email = entity.getEmail();
        this.departmentId = entity.getDepartmentId();
        this.nameInitial = entity.getNameInitial();
        this.nameInitialAll = entity.getNameInitialAll();
        this.position = entity.getPositionName();
    }

    /**
     * Takes getId from the EmailContact, where the Contact path uses the member id.
     */
    public MultiContactEntity(EmailContact entity) {
        this.avatar = entity.getAvatar();
        this.id = entity.getId();
        this.name = entity.getMemberName();
        this.email = entity.getEmail();
        this.nameInitial = entity.getNameInitial();
        this.nameInitialAll = entity.getNameInitialAll();
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public int getItemType() {
        return TYPE_CONTACT;
    }
}
