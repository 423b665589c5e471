/*
 * Lets the user type a city name and asks the view model to search on every text change and on the
 * keyboard's search action. It lists the results the view model posts back in a RecyclerView. The
 * result list is one ArrayList shared by reference with the adapter, so the observer and the
 * cancel button change it in place and then call notifyDataSetChanged. Tapping a row ends the
 * activity with RESULT_OK and the chosen city in the "city" extra.
 */
package com.android.ddat.activity.city

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.databinding.ActivityActivitySearchCityBinding
import com.android.ddat.activity.entity.CitySearchResultEntity
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter

class CitySearchActivity : BaseActivity<ActivityActivitySearchCityBinding>(),
    CitySearchResultViewBinder.ICityClickListener {

    /**
     * Backing list given to the adapter as its items; it must stay the same instance, because
     * changes reach the screen only through this reference plus a notify call.
     */
    private val mCitySearchResultItems by lazy {
        arrayListOf<CitySearchResultEntity>()
    }

    private val mCitySearchResultAdapter by lazy {
        MultiTypeAdapter().apply {
            register(CitySearchResultEntity::class.java,
                CitySearchResultViewBinder(this@CitySearchActivity)
            )
            items = mCitySearchResultItems
        }
    }

    private val mViewModel by lazy {
        getViewModel(CitySearchViewModel::class.java)
    }

    override fun initData() {
        initObserver()
    }

    private fun initObserver() {
        // Each posted list replaces the current contents wholesale; an empty list shows the empty
        // view instead of rows.
        mViewModel.citySearchResultCallback.observe(this, Observer { cityList->
            if (cityList.isEmpty()) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
            }
            mCitySearchResultItems.clear()
            mCitySearchResultItems.addAll(cityList)
            mCitySearchResultAdapter.notifyDataSetChanged()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvCancelSearch.setOnClickListener {
            // Clearing the field also fires afterTextChanged, which hides this button and requests
            // a search for the empty string.
            mViewBiding.edtSearchCity.setText("")
            mCitySearchResultItems.clear()
            mCitySearchResultAdapter.notifyDataSetChanged()
            mViewBiding.emptyView.showNormal()
        }
        mViewBiding.edtSearchCity.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The cancel button is shown only while the field holds text.
                mViewBiding.tvCancelSearch.showOrHide(!s.isNullOrEmpty())
                // A search is requested on every edit, not only when the query is submitted.
                mViewModel.searchCity(this@CitySearchActivity, mViewBiding.edtSearchCity.text.toString())
            }

        })
        mViewBiding.rvCityList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvCityList.adapter = mCitySearchResultAdapter
        // Returning true consumes only the search action, so other IME actions keep their default
        // handling.
        mViewBiding.edtSearchCity.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mViewModel.searchCity(this, view.text.toString())
                true
            } else {
                false
            }
        }
        mViewBiding.edtSearchCity.requestFocus()
        mViewBiding.emptyView.showNormal()
    }

    /**
     * Reached from a row's click listener through the view binder; setResult runs before finish so
     * the caller receives the extra.
     */
    override fun onClickCity(citySearchResultEntity: CitySearchResultEntity) {
        Intent().apply {
            this.putExtra("city", citySearchResultEntity.city)
        }.also { intent ->
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getViewBiding(): ActivityActivitySearchCityBinding {
        return ActivityActivitySearchCityBinding.inflate(layoutInflater)
    }

}
