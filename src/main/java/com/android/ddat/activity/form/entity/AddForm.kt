/*
 * Declares AddForm as a class with no constructor parameters and no members.
 */
package com.android.ddat.activity.form.entity

class AddForm(

) {

}
