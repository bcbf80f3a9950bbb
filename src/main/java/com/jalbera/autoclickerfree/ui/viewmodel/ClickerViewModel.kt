package com.jalbera.autoclickerfree.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.recordException
import java.util.concurrent.CancellationException

/**
 * The constructor is private, so getInstance is the only way to get one, and every caller shares
 * the same list.
 */
class ClickerViewModel private constructor() : ViewModel() {

    companion object {
        @Volatile
        private var INSTANCE: ClickerViewModel? = null
        fun getInstance(): ClickerViewModel {
            // The volatile read comes first, then a second check inside the lock, so two threads
            // racing on the first call still build only one instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ClickerViewModel().also { INSTANCE = it }
            }
        }
    }

    /**
     * Every change assigns a new list instead of mutating the old one. LiveData only allows
     * setValue on the main thread, and the catch blocks record any other failure.
     */
    private val _clickerPoints = MutableLiveData<List<ClickerPoint>>(emptyList())

    fun getClickerPoints(): List<ClickerPoint> = _clickerPoints.value ?: emptyList()

    fun getClickerPointsSize(): Int = getClickerPoints().size

    fun isClickerPointsEmpty(): Boolean = getClickerPoints().isEmpty()

    fun addClickerPoint(point: ClickerPoint) {
        try {
            _clickerPoints.value = _clickerPoints.value?.plus(point)
        } catch (e: Exception) {
            // Cancellation is rethrown. Other failures are recorded, and the list stays as it was.
            e.apply { if (this is CancellationException) throw e }.recordException()
        }
    }

    fun addClickerPoints(newPoints: List<ClickerPoint>) {
        try {
            val currentPoints = _clickerPoints.value ?: emptyList()
            _clickerPoints.value = currentPoints + newPoints
        } catch (e: Exception) {
            e.apply { if (this is CancellationException) throw e }.recordException()
        }
    }

    /**
     * This takes a 0-based list index, unlike the update and get methods, which take 1-based
     * numbers. An index out of range does nothing.
     */
    fun removeClickerPointAt(listIndex: Int) {
        try {
            val currentPoints = _clickerPoints.value ?: emptyList()
            if (listIndex >= 0 && listIndex < currentPoints.size) {
                val mutablePoints = _clickerPoints.value?.toMutableList()
                mutablePoints?.removeAt(listIndex)
                _clickerPoints.value = mutablePoints
            }
        } catch (e: Exception) {
            e.apply { if (this is CancellationException) throw e }.recordException()
        }
    }

    fun clearClickerPoints() {
        try {
            _clickerPoints.value = emptyList()
        } catch (e: Exception) {
            e.apply { if (this is CancellationException) throw e }.recordException()
        }
    }

    /**
     * 根据编号更新点击点位坐标
     * @param pointIndex 点位编号（1-based）
     * @param newPoint 新的点击点位
     */
    fun updateClickerPointAt(pointIndex: Int, newPoint: ClickerPoint) {
        // Number 3 maps to list index 2. Zero, negative numbers and numbers past the size are
        // ignored.
        val listIndex = pointIndex - 1
        try {
            val currentPoints = _clickerPoints.value ?: emptyList()
            if (listIndex >= 0 && listIndex < currentPoints.size) {
                val mutablePoints = _clickerPoints.value?.toMutableList()
                mutablePoints?.set(listIndex, newPoint)
                _clickerPoints.value = mutablePoints
            }
        } catch (e: Exception) {
            e.apply { if (this is CancellationException) throw e }.recordException()
        }
    }

    /**
     * 根据编号获取点击点位
     * @param pointIndex 点位编号（1-based）
     * @return ClickerPoint 如果存在，否则 null
     */
    fun getClickerPointAt(pointIndex: Int): ClickerPoint? {
        // Out-of-range numbers return null instead of throwing.
        val listIndex = pointIndex - 1
        val currentPoints = _clickerPoints.value ?: emptyList()
        return if (listIndex >= 0 && listIndex < currentPoints.size) {
            currentPoints[listIndex]
        } else {
            null
        }
    }

    fun updateClickerPointConfigAt(pointIndex: Int, updatedConfig: DefaultClickerConfig) {
        try {
            val listIndex = pointIndex - 1
            val currentPoints = _clickerPoints.value ?: emptyList()
            if (listIndex >= 0 && listIndex < currentPoints.size) {
                val mutablePoints = currentPoints.toMutableList()
                val point = mutablePoints[listIndex]
                // copy keeps the point's other fields and replaces only its config.
                mutablePoints[listIndex] = point.copy(config = updatedConfig)
                _clickerPoints.value = mutablePoints
            }
        } catch (e: Exception) {
            e.apply { if (this is CancellationException) throw e }.recordException()
        }
    }
}
