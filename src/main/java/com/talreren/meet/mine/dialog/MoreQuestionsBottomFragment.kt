/*
 * Shows a bottom-sheet list of more profile questions, loaded through the activity-scoped
 * EditProfileViewModel and fed into a MoreQuestionsAdapter. Tapping a question opens
 * FillInQuestionActivity with that question and caches a statistics report. A local broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and it calls update. update
 * re-reads the cached profile's question count and either refreshes the header and list or
 * finishes the activity once the standard count is reached. refresh depends on
 * editProfileViewModel being assigned in init first.
 */
package com.talreren.meet.mine.dialog

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.RecyclerViewDivider
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.utils.ext.getDp
import com.talreren.meet.mine.adapter.MoreQuestionsAdapter
import com.talreren.meet.mine.entity.MoreQuestionsList
import com.talreren.meet.mine.entity.QuestionContentEntity
import com.talreren.meet.mine.ui.FillInQuestionActivity
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.mine.viewmodel.EditProfileViewModel
import com.talreren.mine.R

/**
 * The answered-question count at which the page closes itself; it is also the second number shown
 * in the header.
 */
private const val STANDARD_QUESTIONS_NUM = 3
/**
 * The receiver class compares against its own copy of this literal, so the two must stay
 * identical.
 */
private const val ACTION_UPDATE_MORE_QUESTION_LIST = "action_update_more_question_list"

class MoreQuestionsBottomFragment : BaseFragment() {

    private lateinit var questionsAdapter: MoreQuestionsAdapter
    private lateinit var editProfileViewModel: EditProfileViewModel

    private var receiverContext: Context? = null
    /**
     * Created in onCreate and set to null in onDestroy after unregistering.
     */
    private var receiver: MoreQuestionsBottomFragmentBroadcastReceiver? = null

    private var fillInQuestionCallback: ((QuestionContentEntity) -> Unit)? = null

    override fun getLayoutResId(): Int = R.layout.fragment_bottom_more_questions

    override fun init() {
        // Scoped to the activity, so it is the same instance any other fragment of that activity
        // gets.
        editProfileViewModel = ViewModelProvider(mActivity).get(EditProfileViewModel::class.java)
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setFillInQuestionCallback(callback: ((QuestionContentEntity) -> Unit)? = null): MoreQuestionsBottomFragment {
        this.fillInQuestionCallback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = MoreQuestionsBottomFragmentBroadcastReceiver(this)
        // Registered in onCreate rather than with the view, so update uses safe calls on view in
        // case no view exists yet.
        registerLocalReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLocalReceiver(this)
    }

    fun update(extra: Bundle?) {
        // A missing profile or question list counts as 0.
        val questionNum = MyProfileCacheData.getInstance().myProfileEntity?.questions?.size ?: 0
        // For example, with 2 answered questions the header is formatted with 2 and 3 and the list
        // reloads; at 3 the activity finishes instead.
        if (questionNum < STANDARD_QUESTIONS_NUM) {
            view?.findViewById<TextView>(R.id.profile_header_title)?.text =
                getString(
                    R.string.select_question_you_interesting,
                    questionNum,
                    STANDARD_QUESTIONS_NUM
                )
            refresh()
        } else {
            // enough questions answered, close the page
            mBaseView.postDelayed({ mActivity?.finish() }, 100)
        }
    }

    override fun findViews() {
    }

    override fun initViewData() {
        ImageLoaderUtil.loadCircleImage(
            view!!.findViewById<ImageView>(R.id.mine_edit_avatar),
            MyProfileCacheData.getInstance().mainProfilesEntity?.defaultPhoto
        )
        // The initial count comes from the "num" argument given to newInstance; update later
        // replaces it with the cached profile count.
        view!!.findViewById<TextView>(R.id.profile_header_title).text = getString(
            R.string.select_question_you_interesting,
            arguments?.getInt("num"),
            STANDARD_QUESTIONS_NUM
        )
        view!!.findViewById<TextView>(R.id.profile_header_title).paint.isFakeBoldText = true
        questionsAdapter = MoreQuestionsAdapter()
        view!!.findViewById<RecyclerView>(R.id.more_questions_rv).adapter = questionsAdapter
        // Casts context to BaseActivity, so the fragment must be hosted in one; the clicked item
        // is copied into a QuestionContentEntity under the key "editArgs".
        questionsAdapter.onItemClickedListener = {
            val fillInQuestionActivity = context as BaseActivity
            val bundle = Bundle()
            bundle.putSerializable(
                "editArgs",
                QuestionContentEntity(
                    it.questionId,
                    it.questionName,
                    it.questionContent
                )
            )
            FillInQuestionActivity.start(fillInQuestionActivity, bundle)

            UnifiedStatisticsReporter
                .createReport()
                .setResourceKey("meet_me_me")
                .setAccessPoint(15)
                .setExtInt1(it.questionId)
                .cacheData()
        }
        view!!.findViewById<RecyclerView>(R.id.more_questions_rv)
            .addItemDecoration(
                RecyclerViewDivider(
                    context,
                    1,
                    getDp(16),
                    ContextCompat.getColor(mActivity, R.color.color_f4f4f4)
                )
            )

        view!!.findViewById<RecyclerView>(R.id.more_questions_rv).layoutManager =
            FixOOBLinearLayoutManager(context)
        // Initial load of the question list.
        refresh()
        UnifiedStatisticsReporter
            .createReport()
            .setResourceKey("meet_me_me")
            .setAccessPoint(14)
            .cacheData()
    }

    private val moreQuestionsObserver = Observer<Resource<MoreQuestionsList>> {
        when {
            it.isSuccess -> {
                // Results that are not successes are ignored; null data or a null list passes an
                // empty list to the adapter.
                questionsAdapter.addData(it.data?.list?.toMutableList() ?: mutableListOf())
            }
        }
    }

    private fun refresh() {
        // Observes with the activity as lifecycle owner, so the observer stays active for the
        // activity's lifetime rather than the fragment's.
        editProfileViewModel.moreQuestions().observe(mActivity, moreQuestionsObserver)
    }

    override fun bindListener() {
        // Closes the whole activity with the bottom-sheet slide animations.
        ViewsUtil.preventRepeatedClicks(view!!.findViewById<ImageView>(R.id.edit_close), View.OnClickListener {
            mActivity?.finish(
                R.anim.bottom_sheet_dialog_slide_in,
                R.anim.bottom_sheet_dialog_slide_out
            )
        })
    }

    private fun registerLocalReceiver(fragment: Fragment?) {
        // With no activity, it returns before registering, which leaves receiverContext null so
        // unregistering later does nothing.
        receiverContext = fragment?.activity ?: return
        val filter = IntentFilter()
        filter.addAction(ACTION_UPDATE_MORE_QUESTION_LIST)
        LocalBroadcastManager.getInstance(receiverContext!!)
            .registerReceiver(receiver!!, filter)
    }

    private fun unregisterLocalReceiver(fragment: Fragment?) {
        // Unregisters only if registration happened.
        receiverContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver!!) }
        receiver = null
    }

    companion object {
        /**
         * The arguments should carry "num", which initViewData reads for the first header text.
         */
        fun newInstance(arguments: Bundle) =
            MoreQuestionsBottomFragment().apply {
                this.arguments = arguments
            }
    }
}
