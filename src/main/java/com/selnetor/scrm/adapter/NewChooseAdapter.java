/*
 * Binds a mixed list of selectable entries into rows: contacts, departments, positions, roles,
 * role groups, countries, CRM contacts and customers, and mail senders. The constructor maps each
 * view type to a layout, and bindChoice routes each row to its own bind method. Every bind method
 * first fills its text fields through setTextOrDefault, which applies the keyword set by
 * setKeyword. It then shows the selected state according to choiceMode, and finally hides the
 * checkbox when hideCheckBox is set. The adapter only renders state: it reads the chosen state
 * from each item's isChoose, so callers change the items and refresh the adapter to update the
 * display.
 */
package com.selnetor.scrm.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.CountryTb;
import com.selnetor.scrm.engine.db.Country;
import com.selnetor.scrm.entity.BusinessRelate;
import com.selnetor.scrm.entity.ClientContact;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer;
import com.selnetor.scrm.entity.MultiContactDepart;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactPosition;
import com.selnetor.scrm.entity.MultiContactRole;
import com.selnetor.scrm.entity.MultiContactRoleGroup;
import com.selnetor.scrm.utils.TextHighLight;
import com.selnetor.scrm.widgets.UserHead;

import java.util.List;

/**
 * Each element must report one of the view types registered in the constructor. Several bind
 * methods cast the item to a concrete entity class, so an item of the wrong class for its type
 * fails with a ClassCastException.
 */
public class NewChooseAdapter<T extends MultiChoices> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    /**
     * Delegates with hideCheckBox false, so checkbox visibility is left to choiceMode alone.
     */
    public NewChooseAdapter(List<T> data, int choiceMode) {
        this(data, choiceMode, false);
    }

    /**
     * Several types share one layout. Department, position, role and role group rows reuse the
     * department layout, while mail sender, other and outer rows reuse the mail sender layout, so
     * their bind methods look up the same view ids.
     */
    public NewChooseAdapter(List<T> data, int choiceMode, boolean hideCheckBox) {
        super(data);
        this.choiceMode = choiceMode;
        this.hideCheckBox = hideCheckBox;
        addItemType(MultiChoices.TYPE_CONTACT, R.layout.item_rv_topcontacts);
        addItemType(MultiChoices.TYPE_DEPART, R.layout.layout_rv_department);
        addItemType(MultiChoices.TYPE_POSITION, R.layout.layout_rv_department);
        addItemType(MultiChoices.TYPE_ROLE, R.layout.layout_rv_department);
        addItemType(MultiChoices.TYPE_ROLE_GROUP, R.layout.layout_rv_department);
        //国家
        addItemType(MultiChoices.TYPE_COUNTRY, R.layout.layout_rv_country);
        addItemType(MultiChoices.TYPE_SCRM_CONTACT, R.layout.layout_rv_crm_contact);
        addItemType(MultiChoices.TYPE_SCRM_CUSTOMER, R.layout.layout_rv_crm_customer);
        addItemType(MultiChoices.TYPE_MAIL_SENDER, R.layout.layout_rv_mail_sender);
        addItemType(MultiChoices.TYPE_OTHER, R.layout.layout_rv_mail_sender);
        addItemType(MultiChoices.TYPE_OUTTER, R.layout.layout_rv_mail_sender);
    }

    protected void bindChoice(BaseViewHolder helper, MultiChoices item) {
        // The view type picks the bind method. There is no default branch, so a type without a
        // case here is left unbound.
        switch (helper.getItemViewType()) {
            case MultiChoices.TYPE_CONTACT:
                bindTopContact(helper, item);
                break;
            case MultiChoices.TYPE_DEPART:
                bindDepart(helper, item);
                break;
            case MultiChoices.TYPE_POSITION:
                bindPosition(helper, item);
                break;
            case MultiChoices.TYPE_ROLE_GROUP:
                bindRoleGroup(helper, item);
                break;
            case MultiChoices.TYPE_ROLE:
                bindRole(helper, item);
                break;
            case MultiChoices.TYPE_COUNTRY:
                bindCountry(helper, item);
                break;
            case MultiChoices.TYPE_SCRM_CONTACT:
                bindContact(helper, item);
                break;
            case MultiChoices.TYPE_SCRM_CUSTOMER:
                bindCustomer(helper, item);
                break;
            // These three types share both layout and binding.
            case MultiChoices.TYPE_OUTTER:
            case MultiChoices.TYPE_OTHER:
            case MultiChoices.TYPE_MAIL_SENDER:
                bindEmail(helper, item);
                break;
        }
    }

    /**
     * 绑定顶部联系人
     */
    private void bindTopContact(BaseViewHolder helper, MultiChoices multiItem) {
        // Name, avatar and selection come from the shared base binding. Only the position line is
        // specific here, and it falls back to the no-position string when empty.
        bindContactBase(helper, multiItem);
        // Requires TYPE_CONTACT items to be MultiContactEntity instances.
        MultiContactEntity item = (MultiContactEntity) multiItem;
        String position = item.getPosition();
        setTextOrDefault(helper, position, mContext.getString(R.string.no_position), R.id.tv_contact_position);
    }

    /**
     * 绑定基础联系人信息
     */
    private void bindContactBase(BaseViewHolder helper, MultiChoices item) {
        // An empty name shows as empty text, but it still passes through keyword highlighting when
        // a keyword is set.
        setTextOrDefault(helper, item.getName(), "", R.id.nameTextView);
        UserHead head = helper.getView(R.id.head);
        head.setHead(item.getAvatar(), item.getName(), item.getId());
        AppCompatCheckBox cb_checked = helper.getView(R.id.cb_check);
        ImageView iv_contact_call = helper.getView(R.id.iv_contact_call);
        boolean enable = item.isEnable();
        // Mode 2 shows a checkbox that reflects isChoose, and hides the call icon with INVISIBLE
        // so the icon keeps its space in the row.
        if (choiceMode == 2) {
            cb_checked.setVisibility(View.VISIBLE);
            cb_checked.setChecked(item.isChoose());
            iv_contact_call.setVisibility(View.INVISIBLE);
        } else if (choiceMode == 3) {
            cb_checked.setVisibility(View.GONE);
            iv_contact_call.setVisibility(View.INVISIBLE);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setVisible(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            cb_checked.setVisibility(View.GONE);
            iv_contact_call.setImageResource(R.drawable.btn_delate);
            iv_contact_call.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            if (enable) {
                helper.addOnClickListener(R.id.iv_contact_call);
            }
        }
        // Applied in every mode, so a disabled item's checkbox cannot be toggled even where it is
        // visible.
        cb_checked.setEnabled(enable);
        // Runs after the mode branch so it overrides whatever visibility that branch chose.
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail(BaseViewHolder helper, MultiChoices item) {
        UserHead head = helper.getView(R.id.image_avatar);
        head.setHead(item.getAvatar(), item.getName(), item.getId());
        setTextOrDefault(helper, item.getName(), "", R.id.text_name);
        setTextOrDefault(helper, item.getEmail(), "", R.id.tv_email);

        // Same three-way mode handling as the other rows. Here every mode other than 3 and 1 shows
        // the checkbox with the item's chosen state.
        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            helper.setGone(R.id.cb_check, true).setChecked(R.id.cb_check, item.isChoose());
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }
    }

    /**
     * 绑定客户联系人信息
     */
    private void bindContact(BaseViewHolder helper, MultiChoices item) {
        UserHead head = helper.getView(R.id.image_avatar);
        head.setHead(item.getAvatar(), item.getName(), item.getId());
        setTextOrDefault(helper, item.getName(), "", R.id.text_name);

        // Only MultiChoicesCrmContact items carry a related contact. For other items the position
        // and country views are not set here. A null contact shows the empty defaults.
        if (item instanceof MultiChoicesCrmContact) {
            ClientContact contact = ((MultiChoicesCrmContact) item).getRelateContact();
            if (contact != null) {
                String position = contact.getPosition();
                String relateName = "";
                try {
                    // Resolves the country name from the contact's state id through the country
                    // table. Any exception during the lookup is printed and leaves the name empty,
                    // so the no-nation text appears instead.
                    Country country = CountryTb.getInstance().findByStateId(contact.getStateId());
                    if (country != null) {
                        relateName = country.getName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty position shows "-" directly, without highlighting. A non-empty one goes
                // through setTextOrDefault so keyword characters can be highlighted.
                if (TextUtils.isEmpty(position)) {
                    helper.setText(R.id.tv_position, "-");
                } else {
                    setTextOrDefault(helper, position, "", R.id.tv_position);
                }
                setTextOrDefault(helper, relateName, mContext.getString(R.string.clientNoNation), R.id.relateTextView);
            } else {
                helper.setText(R.id.tv_position, "-");
                setTextOrDefault(helper, "", mContext.getString(R.string.clientNoNation), R.id.relateTextView);
            }
        }

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            helper.setGone(R.id.cb_check, true).setChecked(R.id.cb_check, item.isChoose());
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }
    }

    /**
     * 绑定客户信息
     */
    private void bindCustomer(BaseViewHolder helper, MultiChoices item) {
        UserHead head = helper.getView(R.id.image_avatar);
        head.setHead(item.getAvatar(), item.getName(), item.getId());
        setTextOrDefault(helper, item.getName(), "", R.id.text_name);

        // Requires TYPE_SCRM_CUSTOMER items to be MultiChoicesCrmCustomer instances.
        MultiChoicesCrmCustomer customer = (MultiChoicesCrmCustomer) item;
        BusinessRelate contact = customer.getRelateFirm();
        String name = "";
        // A null related firm makes getStateId throw inside this try. The exception is caught like
        // a failed lookup and the name stays empty, so the no-nation string is shown.
        try {
            Country country = CountryTb.getInstance().findByStateId(contact.getStateId());
            if (country != null) {
                name = country.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTextOrDefault(helper, name, mContext.getString(R.string.clientNoNation), R.id.relateTextView);

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            helper.setGone(R.id.cb_check, true).setChecked(R.id.cb_check, item.isChoose());
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }
    }

    /**
     * 绑定国家
     */
    private void bindCountry(BaseViewHolder helper, MultiChoices item) {
        // Country rows show only the name, plus the selection display below.
        setTextOrDefault(helper, item.getName(), "", R.id.relateTextView);

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            helper.setGone(R.id.cb_check, true).setChecked(R.id.cb_check, item.isChoose());
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }
    }

    /**
     * 绑定部门
     */
    private void bindDepart(BaseViewHolder helper, MultiChoices item) {
        setTextOrDefault(helper, item.getName(), "", R.id.tv_departName);

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            // For department rows, modes other than 3 and 1 keep the checkbox hidden and
            // unchecked, so these rows show no checkbox selection in that case.
            helper.setGone(R.id.cb_check, false).setChecked(R.id.cb_check, false);
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }

        // Requires TYPE_DEPART items to be MultiContactDepart. For leaf entries the arrow is
        // INVISIBLE rather than GONE, so it still takes up its space.
        MultiContactDepart depart = (MultiContactDepart) item;
        ImageView next = helper.getView(R.id.iv_next);
        if (depart.isHasChilden()) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定岗位
     */
    private void bindPosition(BaseViewHolder helper, MultiChoices item) {
        setTextOrDefault(helper, item.getName(), "", R.id.tv_departName);

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            // Unlike department, role and role group rows, position rows also register the hidden
            // checkbox for item child clicks.
            helper.setGone(R.id.cb_check, false).setChecked(R.id.cb_check, false).addOnClickListener(R.id.cb_check);
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }

        // Requires TYPE_POSITION items to be MultiContactPosition instances.
        MultiContactPosition position = (MultiContactPosition) item;
        ImageView next = helper.getView(R.id.iv_next);
        if (position.isHasChilden()) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定角色组
     */
    private void bindRoleGroup(BaseViewHolder helper, MultiChoices item) {
        setTextOrDefault(helper, item.getName(), "", R.id.tv_departName);

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            helper.setGone(R.id.cb_check, false).setChecked(R.id.cb_check, false);
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }

        // Requires TYPE_ROLE_GROUP items to be MultiContactRoleGroup instances.
        MultiContactRoleGroup roleGroup = (MultiContactRoleGroup) item;
        ImageView next = helper.getView(R.id.iv_next);
        if (roleGroup.isHasChilden()) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定角色
     */
    private void bindRole(BaseViewHolder helper, MultiChoices item) {
        setTextOrDefault(helper, item.getName(), "", R.id.tv_departName);

        if (choiceMode == 3) {
            helper.setGone(R.id.cb_check, false);
            if (item.isChoose()) {
                helper.setBackgroundColor(R.id.item_container, mContext.getResources().getColor(R.color.res_itemChoose));
            } else {
                helper.setBackgroundRes(R.id.item_container, R.drawable.res_ripple_white);
            }
        } else if (choiceMode == 1) {
            helper.setGone(R.id.cb_check, false);
            View iv_checked = helper.getView(R.id.iv_checked);
            if (null != iv_checked) {
                iv_checked.setVisibility(item.isChoose() ? View.VISIBLE : View.GONE);
            }
        } else {
            helper.setGone(R.id.cb_check, false).setChecked(R.id.cb_check, false);
        }
        if (hideCheckBox) {
            helper.setGone(R.id.cb_check, false);
        }

        // Requires TYPE_ROLE items to be MultiContactRole instances.
        MultiContactRole role = (MultiContactRole) item;
        ImageView next = helper.getView(R.id.iv_next);
        if (role.isHasChilden()) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The base adapter calls this once per row being bound, and all binding goes through
     * bindChoice.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        bindChoice(helper, item);
    }

    /**
     * Set once in the constructor. The values 1, 2 and 3 select the selection displays handled in
     * the bind methods, and any other value selects the fallback branch.
     */
    private int choiceMode;
    /**
     * Null means no highlighting. Otherwise it holds the keyword broken into single-character
     * strings.
     */
    private String[] keywordChars;

    /**
     * 设置关键字，并高亮
     *
     * @param kw kw
     */
    public void setKeyword(String kw) {
        // Cleared first so that an empty or null keyword turns highlighting off. No refresh
        // happens here, so visible rows change only after the caller notifies the adapter.
        keywordChars = null;
        if (!TextUtils.isEmpty(kw)) {
            // Splitting on an empty pattern breaks the keyword into its individual characters. For
            // example, "ab" yields "a" and "b", so highlightAll matches each character on its own
            // rather than the whole word.
            keywordChars = kw.split("");
        }
    }

    /**
     * 设置文本，并高亮
     */
    private void setTextOrDefault(BaseViewHolder holder, String sourceString, String defaultValue, int viewId) {
        // Null and empty sources both fall back to the default. For example, a null email with
        // default "" shows an empty view.
        String text = TextUtils.isEmpty(sourceString) ? defaultValue : sourceString;
        if (keywordChars == null) {
            holder.setText(viewId, text);
        } else {
            // With a keyword set, the text is passed through TextHighLight with the character
            // list, and the highlighted result replaces the plain text.
            holder.setText(viewId, TextHighLight.INSTANCE.highlightAll(StringUtil.getNotNullString(text), keywordChars));
        }
    }

    /**
     * 是否隐藏复选框
     */
    private boolean hideCheckBox;
}
