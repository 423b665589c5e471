/*
 * A type with no fields, so instances carry no data.
 */
package com.android.ddat.task.center.entity

class TaskCenterEmptyEntity
