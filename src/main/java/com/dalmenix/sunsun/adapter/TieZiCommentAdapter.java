/*
 * Supplies an expandable list of replies to a forum post. Each group row is one reply
 * (GenTieItemBean), and its children are the comments on that reply, plus a trailing "view more"
 * row when the reply asks for one. Group rows show the author, time, avatar and an image strip.
 * They also offer two actions: a popup that calls back into the owning activity to comment or
 * reply, and a delete button that sends a request and then prunes the list. Every method reads the
 * one LunTanCommontBean passed in, so the adapter and the activity see the same list. Click
 * handlers find their reply through the group index stored in the view tag on each bind.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.LunTanCommontBean;
import com.dalmenix.sunsun.beans.TieZiQuanXianBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.luntan.ChaKanGengDuoPingKuanActivity;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.DensityUtil;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;

import java.util.Iterator;
import java.util.List;

public class TieZiCommentAdapter extends BaseExpandableListAdapter {
    /**
     * Shared backing data: it is read on every adapter call and changed in place by the delete
     * callback, so removals are also visible to whoever passed it in.
     */
    LunTanCommontBean commontList;
    TieZiDetailActivity act;
    /**
     * Overwritten on every comment-row bind, so it only ever holds the comment bound most
     * recently.
     */
    private LunTanCommontBean.CommontBean commontBean;
    /**
     * Current user's id, read once here with "" as the default; row authors are compared with it
     * to decide whether the delete button shows.
     */
    String myId;

    public TieZiCommentAdapter(LunTanCommontBean commontList,
                               TieZiDetailActivity act) {
        this.commontList = commontList;
        this.act = act;
        myId = (String) SPUtils.get(act, null, "user_ID", "");
    }

    @Override
    public int getGroupCount() {
        List<LunTanCommontBean.GenTieItemBean> beans = commontList.getList();
        // A null reply list yields zero groups instead of throwing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        LunTanCommontBean.GenTieItemBean genTieItemBean = commontList.getList().get(groupPosition);
        List<LunTanCommontBean.CommontBean> list = genTieItemBean.getComments();
        int count = list == null ? 0 : list.size();
        // When viewMore is 1, one extra slot is counted for the "view more" row after the real
        // comments. For example, 3 comments with viewMore 1 give 4 children, and the more row is
        // child 3.
        return genTieItemBean.getViewMore() == 1 ? count + 1 : count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commontList.getList().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks only in the real comments list; the trailing view-more slot has no entry of its
        // own there.
        return commontList.getList().get(groupPosition).getComments()
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; since hasStableIds returns false, the list does not rely on
        // them surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group: every group's children are numbered 0, 1, 2 and so on.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches a group row's subviews so that a recycled row skips the findViewById lookups.
     */
    class GroupViewHolder {
        TextView name, time, content;
        ImageView head;
        ImageView pinglun;
        ViewGroup imgsContainer;
        View delete;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Listeners are attached only when a row is first inflated. A recycled row may later show
        // another reply, so each handler reads the position from the view tag that is rewritten on
        // every bind, rather than capturing groupPosition.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(App.ctx).inflate(
                    R.layout.item_luntan_gentie, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.delete = convertView.findViewById(R.id.delete);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.pinglun = (ImageView) convertView.findViewById(R.id.pinglun);
            holder.imgsContainer = (ViewGroup) convertView.findViewById(R.id.imgsContainer);
            convertView.setTag(holder);
            holder.pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the group index from this row's latest bind, so the popup acts
                    // on the reply the row shows now.
                    int position = (int) v.getTag();
                    final View view = LayoutInflater.from(act).inflate(
                            R.layout.popupwindow_pinglun_huifu, null);

                    final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A background drawable is set so that, together with focusable and
                    // outside-touchable, a tap outside the popup dismisses it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    popupWindow.showAsDropDown(v);

                    view.findViewById(R.id.dianping).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The comment action passes the reply's group index to the
                                    // activity; the reply action below passes nothing.
                                    act.onComment(position);
                                    popupWindow.dismiss();
                                }
                            });
                    view.findViewById(R.id.huifu).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    act.huifu();
                                    popupWindow.dismiss();
                                }
                            });
                }


            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    LunTanCommontBean.GenTieItemBean genTieItemBean = commontList.getList().get(position);
                    final String tid = genTieItemBean.getTid();
                    final String pid = genTieItemBean.getPid();
                    final String fid = genTieItemBean.getFid();

                    // The delete request identifies the reply by tid, fid and pid, and adds the
                    // user id read fresh from SPUtils rather than the cached myId.
                    MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>().apiVer("100")
                            .typeKey("BY_ForumPost_Delete")
                            .param("tid", tid).param("fid", fid).param("pid", pid).param("uid", (String) SPUtils.get(act, null, "user_ID", ""))
                            .requestListener(new XRequestListener<String>() {
                                @Override
                                public void onResponse(String message) {
                                    Toast.makeText(act, "删除成功", Toast.LENGTH_LONG).show();
                                    // Removes every reply whose tid, pid and fid all match, not
                                    // just the tapped index, so duplicates go too and later
                                    // positions shift down.
                                    Iterator<LunTanCommontBean.GenTieItemBean> itr = commontList.getList().iterator();
                                    while (itr.hasNext()) {
                                        LunTanCommontBean.GenTieItemBean item = itr.next();
                                        if (item.getTid().equals(tid) && item.getPid().equals(pid) && item.getFid().equals(fid)) {
                                            itr.remove();
                                        }
                                    }

                                    // Broadcasts the remaining reply count under the "changegroup"
                                    // action before the list is redrawn; for example, deleting one
                                    // of 5 replies sends size 4.
                                    Intent intent = new Intent("changegroup");
                                    intent.putExtra("size", commontList.getList().size());
                                    act.sendBroadcast(intent);

                                    notifyDataSetChanged();
                                }
                            }).errorListener(new XErrorListener() {
                                @Override
                                public void onErrorResponse(Exception error, int status, String message) {

                                }
                            });
                    MyJsonRequest<String> request = builder.build();
                    HttpRequest.getDefaultRequestQueue().add(request);
                }
            });
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        LunTanCommontBean.GenTieItemBean genTieItemBean = commontList.getList().get(groupPosition);
        holder.content.setText(genTieItemBean.getMessage());
        // Prefers the nickname from userInfo, and falls back to the plain author field when
        // userInfo is absent.
        if (genTieItemBean.getUserInfo() != null) {
            holder.name.setText(genTieItemBean.getUserInfo().getNickname());
        } else {
            holder.name.setText(genTieItemBean.getAuthor());
        }
        holder.time.setText(genTieItemBean.getDatelineShow());

        try {
            // Relative avatar paths get IMAGE_URL prepended, while values starting with "http" are
            // used as they are. Missing userInfo, or an empty or null head, shows the bundled
            // default image.
            if (genTieItemBean.getUserInfo() != null && !"".equals(genTieItemBean.getUserInfo().getHead())
                    && genTieItemBean.getUserInfo().getHead() != null) {
                // Cleared first so a recycled row does not keep showing the previous user's avatar
                // while the new one loads.
                holder.head.setImageBitmap(null);
                if(!genTieItemBean.getUserInfo().getHead().startsWith("http")){
                    XImageLoader.load(NetPublicConstant.IMAGE_URL + genTieItemBean.getUserInfo().getHead(), holder.head);
                }else{
                    XImageLoader.load(genTieItemBean.getUserInfo().getHead(), holder.head);
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        act.getResources(), R.drawable.defaultimage);
                holder.head.setImageBitmap(bitmap);
            }
        } catch (Exception e) {

        }
        // Both tags are rewritten on every bind; the listeners attached at inflation depend on
        // them for their position.
        holder.pinglun.setTag(groupPosition);
        holder.delete.setTag(groupPosition);
        // Delete shows only for the current user's own reply. The check uses userInfo's id when
        // present, and authorId otherwise.
        if (genTieItemBean.getUserInfo() != null) {
            if (myId.equals(genTieItemBean.getUserInfo().getId())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        } else {
            if (myId.equals(genTieItemBean.getAuthorId())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }


        // Image views in the container are recycled along with the row: existing children are
        // reused in order, new ones are added only when needed, and leftovers are hidden.
        final List<String> imgs = genTieItemBean.getImg();
        if (imgs != null && imgs.size() > 0) {
            holder.imgsContainer.setVisibility(View.VISIBLE);
            int width = DensityUtil.dip2px(80);
            int height = DensityUtil.dip2px(100);
            // Declared outside the loop so the hiding loop below starts where the used children
            // end. For example, 2 images in a container of 4 show children 0–1 and hide 2–3.
            int ii = 0;
            for (; ii < imgs.size(); ii++) {
                String path = imgs.get(ii);
                ImageView imageView = null;
                // reuse existing image views before adding new ones
                if (ii < holder.imgsContainer.getChildCount()) {
                    imageView = (ImageView) holder.imgsContainer.getChildAt(ii);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // Only newly created views get the 80×100 dp size and margins; reused views
                    // keep the parameters they were created with.
                    imageView = new ImageView(act);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                            height);
                    params.setMargins(5, 5, 5, 5);
                    holder.imgsContainer.addView(imageView, params);
                }
                // Post images always get IMAGE_URL prepended, unlike avatars, which may already be
                // absolute.
                XImageLoader.load(NetPublicConstant.IMAGE_URL + path, imageView);
                // Copied into a final local so each thumbnail opens the viewer at its own picture.
                final int index = ii;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerDialog dialog = new ImageViewerDialog(act);
                        // The full URL array is built at click time from the image list captured
                        // during this bind.
                        String[] urls = new String[imgs.size()];
                        for (int i = 0; i < urls.length; i++) {
                            urls[i] = NetPublicConstant.IMAGE_URL + imgs.get(i);
                        }
                        dialog.setImageUrls(urls);
                        dialog.show(index);
                    }


                });
            }
            for (int i = ii; i < holder.imgsContainer.getChildCount(); i++) {
                holder.imgsContainer.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            holder.imgsContainer.setVisibility(View.GONE);
        }
        // users whose group forbids posting are shown as muted
        try{
            // Any null along this chain (no userInfo, no group, no fid) throws, and the catch
            // below swallows it, leaving the name set above. The muted label applies when the
            // group's fid is "0" or equals the reply's fid, and allowpost is "0".
            TieZiQuanXianBean.Group group = genTieItemBean.getUserInfo().getGroup();
            String fid = genTieItemBean.getFid();
            String groupfid = group.getFid();
            if(("0".equals(groupfid) || fid.equals(groupfid)) && "0".equals(group.getAllowpost())){
                holder.name.setText("禁言用户");
            }
        }catch (Exception e){

        }
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // Two child layouts, type 0 for a comment and type 1 for the view-more row, so the list
        // only recycles a convertView into a row of the same kind.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        LunTanCommontBean.GenTieItemBean genTieItemBean = commontList.getList().get(groupPosition);
        // Only the last child of a group with viewMore set is type 1; for example, with 4
        // children, child 3 is the more row and children 0–2 are comments.
        if (genTieItemBean.getViewMore() != 0) {
            int childCount = this.getChildrenCount(groupPosition);
            if (childPosition + 1 == childCount) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Dispatches by type so each builder receives a convertView of its own layout, or null.
        return getChildType(groupPosition, childPosition) == 0 ? createCommontView(groupPosition, childPosition, convertView) : createMoreView(groupPosition, childPosition, convertView);
    }

    private View createMoreView(int groupPosition, int childPosition, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_pinglun_chakan_gengduo, null);
            // Attached once at inflation; the group index comes from the tag refreshed below on
            // every bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Intent intent = new Intent(act, ChaKanGengDuoPingKuanActivity.class);
                    // Copies the reply's fields into the intent for the more-comments screen. When
                    // userInfo is missing, the "head" extra carries authorId instead of an avatar
                    // path.
                    LunTanCommontBean.GenTieItemBean bean = commontList.getList().get(position);
                    intent.putExtra("tid", bean.getTid());
                    intent.putExtra("pid", bean.getPid());
                    intent.putExtra("fid", bean.getFid());
                    intent.putExtra("imgs", bean.getImg());
                    if (bean.getUserInfo() != null) {
                        intent.putExtra("nickname", bean.getUserInfo().getNickname());
                        intent.putExtra("head", bean.getUserInfo().getHead());
                    } else {
                        intent.putExtra("nickname", bean.getAuthor());
                        intent.putExtra("head", bean.getAuthorId());
                    }

                    intent.putExtra("subject", bean.getSubject());
                    intent.putExtra("datelineShow", bean.getDatelineShow());
                    intent.putExtra("message", bean.getMessage());

                    act.startActivity(intent);
                }
            });
        }
        // Rewritten on every bind because this recycled view may now belong to a different group.
        convertView.setTag(groupPosition);
        return convertView;
    }

    private View createCommontView(int groupPosition, int childPosition, View convertView) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(App.ctx).inflate(
                    R.layout.item_luntan_pinglun, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reads the comment at childPosition; this builder is only reached for type 0 rows, which
        // lie within the comments list.
        commontBean = commontList.getList().get(groupPosition).getComments().get(childPosition);
        holder.content.setText(commontBean.getComment());
        if (commontBean.getUserInfo() == null) {
            holder.name.setText(commontBean.getAuthor());
        } else {
            holder.name.setText(commontBean.getUserInfo().getNickname());
        }
        holder.time.setText(commontBean.getDatelineShow());

        try {
            // Same avatar rules as the group row: relative paths are prefixed, "http" values are
            // used as they are, and otherwise the default image shows.
            if (commontBean.getUserInfo() != null && !"".equals(commontBean.getUserInfo().getHead()) && commontBean.getUserInfo().getHead() != null) {
                holder.head.setImageBitmap(null);
                if(!commontBean.getUserInfo().getHead().startsWith("http")){
                    XImageLoader.load(NetPublicConstant.IMAGE_URL + commontBean.getUserInfo().getHead(), holder.head);
                }else{
                    XImageLoader.load(commontBean.getUserInfo().getHead(), holder.head);
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        act.getResources(), R.drawable.defaultimage);
                holder.head.setImageBitmap(bitmap);
            }
        } catch (Exception e) {

        }
        try{
            TieZiQuanXianBean.Group group = commontBean.getUserInfo().getGroup();
            // The comment's author group comes from the comment itself, but the forum id it is
            // compared with comes from the parent reply.
            String fid = commontList.getList().get(groupPosition).getFid();
            String groupfid = group.getFid();
            if(("0".equals(groupfid) || fid.equals(groupfid)) && "0".equals(group.getAllowpost())){
                holder.name.setText("禁言用户");
            }
        }catch (Exception e){

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; the view-more row reacts through its own click listener
        // instead.
        return false;
    }

    /**
     * Caches a comment row's subviews for recycling, the same way GroupViewHolder does for
     * replies.
     */
    class ChildViewHolder {
        TextView name;
        TextView time;
        TextView content;
        ImageView head;
    }
}
