/*
 * Keeps at most limit elements by dropping the oldest ones after each add call; with limit 0 it
 * stays empty.
 */
package com.tornerex.common

import java.util.LinkedList

/**
 * 固定长度的队列：超过 limit 时丢弃最早加入的元素
 */
class LimitedQueue<E>(private val limit: Int) : LinkedList<E>() {

    override fun add(element: E): Boolean {
        val added = super.add(element)
        while (size > limit) {
            super.removeFirst()
        }
        return added
    }
}
