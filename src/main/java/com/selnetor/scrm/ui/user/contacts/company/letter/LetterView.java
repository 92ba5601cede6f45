/*
 * View contract for the letter-grouped list: it receives contact entries and the set of letters in
 * use.
 */
package com.selnetor.scrm.ui.user.contacts.company.letter;

import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView;

import java.util.List;
import java.util.Set;

public interface LetterView extends OnlineStatusView {
    void showContacts(List<ContactMultiEntity> list);

    void setLetters(Set<String> letters);
}
