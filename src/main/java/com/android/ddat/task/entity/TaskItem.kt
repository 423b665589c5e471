/*
 * Declares an empty TaskItem class with no fields or methods.
 */
package com.android.ddat.task.entity

class TaskItem {
}
