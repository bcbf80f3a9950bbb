/*
 * Orders clicker points by ascending index using compareValues; equal indexes compare as 0, so a
 * stable sort keeps their existing order.
 */
package com.jalbera.autoclickerfree.service

import com.jalbera.autoclickerfree.common.ClickerPoint

/**
 * 功能描述:按照点位序号排序。
 */
internal class ClickerPointIndexComparator : Comparator<ClickerPoint> {
    override fun compare(firstPoint: ClickerPoint, secondPoint: ClickerPoint): Int {
        return compareValues(firstPoint.index, secondPoint.index)
    }
}
