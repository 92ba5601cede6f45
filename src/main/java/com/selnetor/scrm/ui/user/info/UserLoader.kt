package com.selnetor.scrm.ui.user.info

import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User

internal object UserLoader : () -> User {
    override fun invoke(): User {
        return loadUser()
    }

    /**
     * Returns the User held by GlobalVariables, so edits made on the profile screen show wherever
     * that object is read. With none held, an empty User is returned and not stored.
     */
    fun loadUser(): User {
        return GlobalVariables.getInstance().user ?: User()
    }

}
