/*
 * Shows a subclass-supplied list as single-choice rows and turns a tap into either a skip or a
 * submit through the shared view model. The original value arrives as a DictionaryBean in the
 * arguments under SOURCE_ARGS. Tapping the row with the same value skips without submitting.
 * Tapping another row submits its key and, on success, passes the new value/key pair to
 * onSaveDictionary. indexItemSelected lets subclasses mark the row matching a stored key.
 */
package com.talreren.meet.mine.ui.fragment

import android.text.TextUtils
import android.util.Pair
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.RecyclerViewDivider
import com.talreren.common.base.adapter.BaseRecyclerAdapter
import com.talreren.common.utils.ext.dp
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.log.LogUtils
import com.talreren.meet.mine.adapter.SingleSelectAdapter
import com.talreren.meet.mine.entity.SingleSelectContentEntity
import com.talreren.mine.R

/**
 * <p>
 * 单选基础界面
 */
abstract class BaseSingleSelectFragment : BaseEditProfileFragment() {

    abstract fun getRecyclerView(): RecyclerView

    /**
     * Whatever this returns is handed straight to the adapter. View type 0 rows must be
     * SingleSelectContentEntity, or the tap handler's cast fails.
     */
    abstract fun getData(): List<Any>?

    var sourceContent: DictionaryBean? = null

    override fun init() {

    }

    override fun initViewData() {
        // Stays null if the argument is missing or is not a DictionaryBean. Then only a row whose
        // value is itself null counts as unchanged.
        sourceContent = arguments?.getSerializable(SOURCE_ARGS) as? DictionaryBean
        getRecyclerView().apply {
            layoutManager = FixOOBLinearLayoutManager(mActivity)
            val adapter = SingleSelectAdapter(mActivity)
            this.adapter = adapter
            // Separates rows with a 12dp white vertical divider.
            addItemDecoration(RecyclerViewDivider(this@BaseSingleSelectFragment.context, LinearLayoutManager.VERTICAL, 12.dp, ContextCompat.getColor(mActivity, R.color.white)))
            adapter.addAll(getData())
            adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(i: Int, l: Long) {
                    // 0: 选项条目, 1: 跳过条目
                    when (adapter.getItemViewType(i)) {
                        0 -> {
                            // The tapped row is marked selected before the skip-or-submit
                            // decision, so it shows as chosen either way.
                            adapter.onItemSelected(i)
                            val key = (adapter.mData[i] as SingleSelectContentEntity).key
                            val content = (adapter.mData[i] as SingleSelectContentEntity).value
                            // Matching is by display value, not key. For example, if the source
                            // value is "A" and the tapped row's value is "A", only onSkip runs and
                            // nothing is submitted.
                            if (TextUtils.equals(content, sourceContent?.value)) {
                                editProfileViewModel.onSkip?.invoke(editType())
                                return
                            }
                            // The result is observed with the activity as lifecycle owner, so the
                            // callback stops once the activity is destroyed.
                            editProfileViewModel.submit(editType(), key)
                                .observe(mActivity, { resource ->
                                    when {
                                        resource.isSuccess -> {
                                            editProfileViewModel.onSaveDictionary?.invoke(editType(), DictionaryBean(content, key))
                                        }
                                        else -> {
                                            // On failure the result is only logged. The row stays
                                            // marked selected and no callback fires.
                                            LogUtils.d("submit failed", resource.errorCode)
                                        }
                                    }
                                })
                        }
                        // The skip row never submits. It only forwards this fragment's edit type
                        // to onSkip.
                        1 -> {
                            editProfileViewModel.onSkip?.invoke(editType())
                        }
                    }
                }
            })
        }
    }

    /**
     * Marks only the first entry whose key equals target and leaves the rest untouched. For
     * example, with keys [5, 7, 9] and target 7, index 1 is found and data[1].selected becomes
     * true. With target 4 nothing changes.
     */
    fun indexItemSelected(target: Int, data: List<SingleSelectContentEntity>) {
        val resultPair = data.mapIndexed { index, singleSelectContentEntity -> Pair.create(index, singleSelectContentEntity) }.firstOrNull {
            target == it.second.key
        }
        resultPair?.first?.let {
            if (it in data.indices) {
                data[it].selected = true
            }
        }
    }

    override fun findViews() {

    }

    override fun bindListener() {

    }

    companion object {
        const val SOURCE_ARGS = "source_args"

    }
}
