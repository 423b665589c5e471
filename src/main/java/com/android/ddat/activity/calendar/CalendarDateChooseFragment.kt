/*
 * Shows a scrollable month-by-month grid covering a year from the first of the current month, lets
 * the user pick one day, and reports the pick through IDateChooseListener. initData builds a flat
 * list of month headers, blank padding cells and day entities into mCalendarItems, which the
 * MultiTypeAdapter shows in the seven-column grid set up in initView. The selection is the isCheck
 * flag on day entities in that shared list. setSelectDate and the day cell's click handler each
 * clear the old flag before setting a new one, and the confirm button reads whichever entity is
 * flagged.
 */
package com.android.ddat.activity.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityLayoutCalendarListBinding
import com.android.ddat.activity.entity.CalendarDateEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

class CalendarDateChooseFragment : BaseFragment<ActivityLayoutCalendarListBinding>() {

    /**
     * The confirm button calls onDateChoose with the checked entity from the grid's list, and a
     * tap on the bottom hover view calls onClickCloseDateChoose.
     */
    interface IDateChooseListener {
        fun onDateChoose(date: CalendarDateEntity?)
        fun onClickCloseDateChoose()
    }

    private var lastChooseDate: CalendarDateEntity? = null
    private var mListener: IDateChooseListener? = null

    companion object {
        private const val DATE = "date"
        /**
         * The date goes into arguments only when non-null, so with null initData finds nothing and
         * selects today; the listener is kept in a field rather than in the arguments.
         */
        fun getInstance(date: CalendarDateEntity?, listener: IDateChooseListener): CalendarDateChooseFragment {
            val fragment = CalendarDateChooseFragment()
            date?.let {
                val args = Bundle()
                args.putParcelable(DATE, date)
                fragment.arguments = args
            }
            fragment.mListener = listener
            return fragment
        }
    }

    /**
     * The adapter holds this same list instance, so changes to it show once a notify call is made.
     */
    private val mCalendarItems: Items by lazy {
        Items()
    }

    private val mCalendarAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(CalendarDateEntity::class.java, CalendarDateEntityViewBinder())
            register(CalendarEmpty::class.java, CalendarEmptyViewBinder())
            register(CalendarMonthEntity::class.java, CalendarMonthEntityViewBinder())
            this@apply.items = mCalendarItems
        }
    }

    private val yyyyMMddFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    private fun chooseDefaultDate() {
        setSelectDate(lastChooseDate)
    }

    private fun formatDate(calendar: Calendar) = yyyyMMddFormat.format(calendar.timeInMillis)

    /**
     * Each month gets a year/zero-padded-month header, then blanks so its first day falls under
     * the right column of a Sunday-first week, then one entity per day. A day is enabled when it
     * is later than now or is today, so earlier days of the current month come out disabled.
     */
    private fun getDatesFromFirstOfMonthToNextYear(): List<Any> {
        val today = Calendar.getInstance().clone() as Calendar
        val gCalendar = Calendar.getInstance().also {
            it[DAY_OF_MONTH] = 1
        }
        // The first of this month plus one year minus one day is the last day of the previous
        // month a year on, so exactly twelve months are covered.
        val endDate = (gCalendar.clone() as Calendar).apply {
            add(YEAR, 1) // 加一年
            add(DAY_OF_MONTH, -1) // 减一天，得到一年后本月一日的前一天
        }
        val dateList = mutableListOf<Any>()

        var lastMonth: Int
        run {
            lastMonth = gCalendar[MONTH]
            val dateLabel = "${gCalendar[YEAR]}/${(lastMonth + 1).toString().padStart(2, '0')}"
            dateList.add(CalendarMonthEntity(dateLabel))
            val firstDayOfMonth = gCalendar.get(Calendar.DAY_OF_WEEK)
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this range adds first-1 blanks; a
            // month starting on Wednesday (4) gets three.
            for (i in 0..firstDayOfMonth - 2) {
                dateList.add(CalendarEmpty())
            }
        }
        dateList.add(CalendarDateEntity(formatDate(gCalendar), "${gCalendar[Calendar.DAY_OF_WEEK]}", "${gCalendar[DAY_OF_MONTH]}", false, (gCalendar.after(today) || (gCalendar[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR] && gCalendar[YEAR] == today[YEAR]))))
        // endDate keeps gCalendar's time of day, so the loop stops after it has added endDate
        // itself.
        while (gCalendar.before(endDate)) {
            gCalendar.add(DAY_OF_MONTH, 1)
            if (gCalendar.get(MONTH) != lastMonth) {
                lastMonth = gCalendar.get(MONTH)
                // This fills out the previous month's last row. A new month starting on Wednesday
                // (4) gives (8-4)%7 = 4 blanks for Wednesday to Saturday, and a Sunday start (1)
                // gives 0.
                val blankCount = (8 - gCalendar.get(Calendar.DAY_OF_WEEK)) % 7
                repeat(blankCount) {
                    dateList.add(CalendarEmpty())
                }
                val dateLabel = "${gCalendar.get(YEAR)}/${(gCalendar.get(MONTH) + 1).toString().padStart(2, '0')}"
                dateList.add(CalendarMonthEntity(dateLabel))
                gCalendar.get(Calendar.DAY_OF_WEEK).let {
                    repeat(it - 1) {
                        dateList.add(CalendarEmpty())
                    }
                }
            }

            CLog.d("CalendarDateChooseFragment", "today $today")
            dateList.add(
                CalendarDateEntity(
                    formatDate(gCalendar),
                    "${gCalendar[Calendar.DAY_OF_WEEK]}",
                    "${gCalendar[DAY_OF_MONTH]}",
                    false,
                    (gCalendar.after(today) || (gCalendar[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR] && gCalendar[YEAR] == today[YEAR]))
                )
            )
        }
        return dateList
    }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    /**
     * The items must be filled before chooseDefaultDate, because setSelectDate finds the date by
     * its position in mCalendarItems.
     */
    override fun initData() {
        val mMonths = getDatesFromFirstOfMonthToNextYear()
        mCalendarItems.clear()
        mCalendarItems.addAll(mMonths)
        mCalendarAdapter.notifyDataSetChanged()
        lastChooseDate = arguments?.getParcelable(DATE)
        chooseDefaultDate()

    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.bottomHover.setOnClickListener {
            mListener?.onClickCloseDateChoose()
        }
        mViewBiding.tvCalendarDateConfirm.setOnClickListener {
            // Any check is cleared before a new one is set, so at most one day is checked; with
            // none checked, a toast asks the user to pick a date.
            val chooseDate = mCalendarItems.firstOrNull { it is CalendarDateEntity && it.isCheck == true }
            if (chooseDate == null) {
                showToast("请选择日期")
            } else {
                mListener?.onDateChoose(chooseDate as CalendarDateEntity)
            }
        }
        mViewBiding.rvCalendarDateContent.adapter = mCalendarAdapter
        // Day and blank cells each take one of the seven columns, while headers and any position
        // outside the list span the whole row.
        mViewBiding.rvCalendarDateContent.layoutManager = GridLayoutManager(context, 7).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val any = mCalendarItems.getOrNull(position) ?: return 7
                    return when (any) {
                        is CalendarDateEntity -> 1
                        is CalendarEmpty -> 1
                        else -> 7
                    }
                }
            }
        }
    }

    /**
     * This clears the current check and refreshes that row, then matches by yyyy-MM-dd string,
     * using today when the argument is null. With no match, nothing stays checked and
     * lastChooseDate is unchanged; the flag is set on the list's own entity, not on the argument.
     */
    fun setSelectDate(dateEntity: CalendarDateEntity?) {
        val selectIndex = mCalendarItems.indexOfFirst {
            it is CalendarDateEntity && it.isCheck == true
        }
        if (selectIndex >= 0) {
            mCalendarItems.getOrNull(selectIndex)?.let {
                it as? CalendarDateEntity
            }?.let {
                it.isCheck = false
            }
            mCalendarAdapter.notifyItemChanged(selectIndex)
        }
        val newSelectIndex = if (dateEntity != null) {
            mCalendarItems.indexOfFirst {
                it is CalendarDateEntity && it.date == dateEntity.date
            }
        } else {
            val format = "yyyy-MM-dd"
            val date = Calendar.getInstance().time
            val sdf = SimpleDateFormat(format)
            val currentDate = sdf.format(date)
            mCalendarItems.indexOfFirst {
                it is CalendarDateEntity && it.date == currentDate
            }
        }
        if (newSelectIndex >= 0) {
            lastChooseDate = dateEntity
            mCalendarItems.getOrNull(newSelectIndex)?.let {
                it as? CalendarDateEntity
            }?.let {
                it.isCheck = true
            }
            mCalendarAdapter.notifyItemChanged(newSelectIndex)
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityLayoutCalendarListBinding {
        return ActivityLayoutCalendarListBinding.inflate(inflater, container, attachToRoot)
    }
}
