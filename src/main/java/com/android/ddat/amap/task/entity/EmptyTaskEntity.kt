/*
 * Declares a class with no fields or methods, giving a type that carries no data.
 */
package com.android.ddat.amap.task.entity

class EmptyTaskEntity
