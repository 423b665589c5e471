package com.android.ddat.app.export.pagemanager

interface IBirthdayChooseListener {
    /**
     * The chosen date always arrives non-null, though getBirthdayChooseDialogFragment's starting
     * birthday may be null.
     */
    fun onChooseBirthday(birthday: String) {}

    /**
     * A date chosen in getDateChooseDialogFragment, with the type the caller opened it with.
     */
    fun onChooseBirthday(birthday: String, type: Int) {
        onChooseBirthday(birthday)
    }
}
