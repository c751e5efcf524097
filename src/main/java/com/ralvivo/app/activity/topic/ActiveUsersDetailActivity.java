/*
 * Shows one user's answers within a topic as a paged list, with a header row for that user above
 * the answers. initView reads the topic and user ids from the intent and wires the list. getData
 * fetches one page per call, tracked by mPageNum. Pull-to-refresh resets to page 0, which replaces
 * the header and the list; load-more advances the page and appends to the list. Both holders read
 * activity state (answerCount, the list widget) when they bind or handle taps.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.ActiveUserDetailInfo;
import com.ralvivo.app.entity.topic.AnswerUser;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  活跃用户详情页面
 */
@ContentView(R.layout.activity_active_users_detail)
public class ActiveUsersDetailActivity extends BaseActivity
		implements RefreshLayout.PullLoadMoreListener {
	
	/**
	 * Layout widget wrapping a RecyclerView and an adapter with indexed sections; section 0 gets
	 * an AnswerUser and section 1 the answer list.
	 */
	@ViewInject(R.id.active_users_detail_recyclerview)
	private XRecyclerView mPullLoadMoreRecyclerView;
	
	/**
	 * Zero-based page of the last request; it is set optimistically before a fetch and stepped
	 * back if that fetch fails.
	 */
	private int mPageNum = 0;
	
	/**
	 * Index of the last page, one less than the server's page count, compared against mPageNum in
	 * onLoadMore.
	 */
	private int totalPage;
	
	private List<ActiveUserDetailInfo> questionDetailInfos;
	
	private String topicId;
	
	private String userId;
	
	/**
	 * Total answers reported by the server, shown in the title and in the header row.
	 */
	private int answerCount;
	
	public static final String TOPIC_ID = "TOPIC_ID";
	
	public static final String USER_ID = "USER_ID";
	
	public static final String ANSWER_COUNT = "ANSWER_COUNT";
	
	@Override
	public void initView() {
		topicId = getIntent().getStringExtra(TOPIC_ID);
		userId = getIntent().getStringExtra(USER_ID);
		initTitleBar(true, "");
		mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
		// Section 0 holds the single user header.
		mPullLoadMoreRecyclerView.getAdapter().bindHolder(new UserRecyclerViewHolder());
		// Section 1 holds the answers.
		mPullLoadMoreRecyclerView.getAdapter().bindHolder(new AnswerRecyclerViewHolder());
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
	}
	
	@Override
	public void getData() {
		// The URL is built from topicId, userId and the current mPageNum, so callers set mPageNum
		// before calling this.
		HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl(UrlMosaicUtil.getUrl("http://gw.app-host.example/v1/api/answer", topicId, userId),mPageNum));
		HttpUtils.get(this, false, params, new HttpResponseCallBack() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<ResultData<ResultPage<ActiveUserDetailInfo>>>(){}.getType();
				ResultData<ResultPage<ActiveUserDetailInfo>> resultData = gson.fromJson(result, type);
				if (resultData.isSuccess() && resultData.getData() != null) {
					// The server's page index overwrites the local counter so later load-more
					// steps start from what was actually returned.
					mPageNum = resultData.getData().getPageInfo().getPageIndex();
					// With a page count of 3 this gives 2, so onLoadMore keeps fetching while
					// mPageNum is 0 or 1 and stops after page 2.
					totalPage = resultData.getData().getPageInfo().getPageCount()-1;
					questionDetailInfos = resultData.getData().getResultList();
					answerCount = resultData.getData().getPageInfo().getTotalCount();
					initTitleBar(true, getString(R.string.active_user_question_num, StringUtil.toMillion(answerCount)));
					if (mPageNum == 0) {
						// Page 0 rebuilds the header from the first answer's author, or passes
						// null when there are no answers, which makes the header row hide itself.
						mPullLoadMoreRecyclerView.getAdapter().setData(0, questionDetailInfos.isEmpty() ? null : questionDetailInfos.get(0).getAnswerUser());
						mPullLoadMoreRecyclerView.getAdapter().setData(1, questionDetailInfos);
					} else {
						mPullLoadMoreRecyclerView.getAdapter().addDataAll(1, questionDetailInfos);
					}
				} else if (mPageNum > 0) {
					mPageNum--;
				}
				// Ends the refresh or load-more indicator whatever the outcome.
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
			}
			
			@Override
			public void onFailed(String failedMsg) {
				if (mPageNum > 0) {
					mPageNum--;
				}
				mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
				MyToast.show(ActiveUsersDetailActivity.this, failedMsg);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		mPageNum = 0;
		getData();
	}
	
	@Override
	public boolean onLoadMore() {
		boolean toRefresh = false;
		// Returns true only when another page is requested; on the last page nothing is fetched
		// and false is returned.
		if (mPageNum < totalPage) {
			mPageNum++;
			getData();
			toRefresh = true;
		}
		return toRefresh;
	}
	
	private class UserRecyclerViewHolder extends IViewHolder {
		@Override
		protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
			return new UserViewHolder(v, adapter);
		}
		
		@Override
		public int getLayout() {
			return R.layout.activity_active_users_detail_user_layout;
		}
		
		public class UserViewHolder extends XViewHolder<AnswerUser> {
			
			public CircleImageView avatar;
			public TextView name;
			public TextView questionDesc;
			
			public UserViewHolder(View v, RecyclerView.Adapter adapter) {
				super(v, adapter);
			}
			
			@Override
			protected void initView(View v) {
				avatar = (CircleImageView) itemView.findViewById(R.id.active_users_detail_user_avatar);
				name = (TextView) itemView.findViewById(R.id.active_users_detail_user_name);
				questionDesc = (TextView) itemView.findViewById(R.id.active_users_detail_user_question_desc);
			}
			
			@Override
			protected void onBindData(final AnswerUser itemData) {
				// Null data hides the row instead of leaving a recycled row's old content visible.
				if (itemData != null) {
					itemView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(itemData.getAvatar())) {
						ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(itemData.getAvatar()), avatar, R.mipmap.icon_default_avatar);
					} else {
						avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_avatar));
					}
					name.setText(itemData.getNickName());
					// Uses the activity-wide answerCount, so the text reflects the most recent
					// response.
					questionDesc.setText(getResources().getString(R.string.active_user_question_desc, StringUtil.toMillion(answerCount)));
				} else {
					itemView.setVisibility(View.GONE);
				}
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Flag 1 opens the profile as the signed-in user's own, 2 as another
						// user's, decided by comparing system numbers.
						if(UserInfoUtils.getUserInfo().getSysNo() == itemData.getUserSysNo()) {
							bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
						} else {
							bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
						}
						bundle.putString("USER_ID_KEY", "" + itemData.getUserSysNo());
						IntentUtil.redirectToNextActivity(ActiveUsersDetailActivity.this, CustomerInformationActivity.class, bundle);
					}
				});
			}
		}
	}
	
	private class AnswerRecyclerViewHolder extends IViewHolder {
		@Override
		protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
			return new AnswerViewHolder(v, adapter);
		}
		
		@Override
		public int getLayout() {
			return R.layout.activity_active_users_detail_item_layout;
		}
		
		public class AnswerViewHolder extends XViewHolder<ActiveUserDetailInfo> {
			
			public ImageView contentImg;
			public TextView title;
			public TextView content;
			public TextView fabulousNum;
			public TextView followBtn;
			
			public AnswerViewHolder(View v, RecyclerView.Adapter adapter) {
				super(v, adapter);
			}
			
			@Override
			protected void initView(View v) {
				title = (TextView) itemView.findViewById(R.id.active_users_detail_item_title);
				content = (TextView) itemView.findViewById(R.id.active_users_detail_item_desc);
				contentImg = (ImageView) itemView.findViewById(R.id.active_users_detail_item_img);
				followBtn = (TextView) itemView.findViewById(R.id.active_users_detail_item_follow_btn);
				fabulousNum = (TextView) itemView.findViewById(R.id.active_users_detail_item_fabulous_num);
			}
			
			@Override
			protected void onBindData(final ActiveUserDetailInfo itemData) {
				if (itemData != null) {
					boolean showImg = false;
					boolean showContent = false;
					if (!TextUtils.isEmpty(itemData.getContent())) {
						// The content is split around image tags. The first piece whose src is
						// non-empty fills contentImg. The first piece that is not that image's tag
						// fills the text view. If the split gives a text piece and then an image
						// piece, the text piece becomes the description and the image piece's src
						// is loaded.
						List<String> contentList = StringUtil.cutStringByImgTag(itemData.getContent().trim());
						for (int i = 0; i < contentList.size(); i++) {
							String subContent = contentList.get(i);
							String imgUrl = "";
							if (subContent.contains("<img")) {
								imgUrl = StringUtil.getImgSrc(subContent);
								if (!TextUtils.isEmpty(imgUrl) && !showImg) {
									showImg = true;
									String url = UrlConversionUtils.getUploadImgUrl(imgUrl);
									ImageLoaderUtil.displayImage(url, contentImg, R.mipmap.default_pics);
								}
							}
							// A piece counts as text when no src was found in it, or when it does
							// not contain the src it yielded.
							if ((TextUtils.isEmpty(imgUrl) || !subContent.contains(imgUrl)) && !showContent) {
								showContent = true;
								content.setText(subContent);
								content.setVisibility(View.VISIBLE);
							} else {
								content.setVisibility(View.GONE);
							}
						}
					}
					// These flags, not the visibility set inside the loop, decide the final state.
					// Both branches are set so a reused view drops the previous row's image or
					// text.
					if (showImg) {
						contentImg.setVisibility(View.VISIBLE);
					} else {
						contentImg.setVisibility(View.GONE);
					}
					if (showContent) {
						content.setVisibility(View.VISIBLE);
					} else {
						content.setVisibility(View.GONE);
					}
					title.setText(itemData.getQuestion().getTitle());
					fabulousNum.setText(getString(R.string.star_count_num, StringUtil.toMillion(itemData.getStartCount())));
					// A status of -1 means not followed. The tag stored here is read back after a
					// follow request, so the two tag strings must match those checked in
					// successed.
					if (itemData.getFocusStatus() == -1) {
						followBtn.setTag("follow");
						followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
						followBtn.setTextColor(getResources().getColor(R.color.color_999999));
						followBtn.setText(getResources().getString(R.string.attention_issues));
					} else {
						followBtn.setTag("followed");
						followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
						followBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
						followBtn.setText(getResources().getString(R.string.wished));
					}
					followBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pairs the followed text, colour and background with the unfollowed
							// ones, in the same styles the branches above apply, so the helper can
							// restyle followBtn.
							AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(followBtn, R.string.wished, R.color.color_ffffff, R.string.attention_issues, R.color.color_999999, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
							// The request targets the question's system number, not the answer's.
							AttentionUtils attentionUtil = new AttentionUtils(ActiveUsersDetailActivity.this, "http://gw.app-host.example/v1/api/question/follow", itemData.getQuestion().getSysNo() + "");
							attentionUtil.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
								@Override
								public void successed(String msg) {
									// The button's tag after the call decides the stored status: 1
									// for followed, -1 otherwise. This keeps a later rebind
									// consistent with what the user saw.
									if ("followed".equals(followBtn.getTag())) {
										itemData.setFocusStatus(1);
									} else {
										itemData.setFocusStatus(-1);
									}
									// The status is changed in place in section 1, so a rebind of
									// this row keeps it wherever the row now is.
									mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
								}
								
								@Override
								public void failed(String failedMsg) {
								}
							});
						}
					});
					title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// Without a question there is no id to open, so the tap does nothing.
							if (itemData.getQuestion() != null) {
								bundle.putString("QUESTION_ID", itemData.getQuestion().getSysNo() + "");
								IntentUtil.redirectToNextActivity(ActiveUsersDetailActivity.this, QuestionDetailActivity.class, bundle);
							}
						}
					});
					content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The nickname is passed only when the answer has an author; the
							// answer id is always sent.
							if (itemData.getAnswerUser() != null) {
								bundle.putString("USER_NAME", itemData.getAnswerUser().getNickName());
							}
							bundle.putString("ANSWER_ID", itemData.getSysNo() + "");
							IntentUtil.redirectToNextActivity(ActiveUsersDetailActivity.this, UserAnswerActivity.class, bundle);
						}
					});
					// A tap on the image opens the same answer page as a tap on the text.
					contentImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							if (itemData.getAnswerUser() != null) {
								bundle.putString("USER_NAME", itemData.getAnswerUser().getNickName());
							}
							bundle.putString("ANSWER_ID", itemData.getSysNo() + "");
							IntentUtil.redirectToNextActivity(ActiveUsersDetailActivity.this, UserAnswerActivity.class, bundle);
						}
					});
				}
			}
		}
	}
}
