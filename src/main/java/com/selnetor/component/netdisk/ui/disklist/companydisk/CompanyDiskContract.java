/*
 * Declares the view side of the company disk screen, adding nothing beyond BaseView.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import com.selnetor.component.netdisk.mvp.BaseView;

public interface CompanyDiskContract {
    interface View extends BaseView {

    }
}
