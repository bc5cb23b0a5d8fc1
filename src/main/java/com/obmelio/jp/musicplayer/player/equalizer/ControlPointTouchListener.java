/*
 * Drags one control point of the EQ curve and reports each step to EqualizerCurveController
 * through onPointAction, with an event code and a point index. Each touch first finds this point's
 * index and neighbours in the controller's ordered list, then clamps the finger position to the
 * curve bounds. A point that is not an endpoint and is dragged to the left or right bound, or past
 * a neighbour, makes the controller remove each point it has crossed. The new x and y go into the
 * view's position field, which applyPosition() then applies.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

class ControlPointTouchListener implements View.OnTouchListener {
    final ControlPointView owner;

    ControlPointTouchListener(ControlPointView owner){
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e){
        final EqualizerCurveController mgr = EqualizerCurveController.getInstance(owner.getContext());
        // While the curve is disabled the touch is consumed and changes nothing.
        if(!mgr.isEnabled()){
            return true;
        }
        ControlPointView prevPt = null;
        ControlPointView nextPt = null;
        int selfPointIndex = 0;
        final List<ControlPointView> list = mgr.getPoints();
        final int numElements = list.size();

        // 自身が何番目にいるか
        for(int i=0; i<numElements; i++){
            if(list.get(i).equals(owner)){
                if(i>0){
                    prevPt = list.get(i-1);
                }
                if(i<numElements-1){
                    nextPt = list.get(i+1);
                }
                selfPointIndex = i;
            }
        }

        final int action = e.getActionMasked();    // マルチタッチを考慮
        // A press is reported with the move event code; there is no separate down code.
        if(action == MotionEvent.ACTION_DOWN){
            mgr.onPointAction(EqConstants.kEventControlPointMoved, selfPointIndex);
        }else if (action == MotionEvent.ACTION_MOVE) {
            final float viewW = owner.getWidth();
            final float viewH = owner.getHeight();
            final float eventX = e.getX();
            final float eventY = e.getY();
            final float offsetX = viewW/2.0f;
            final float offsetY = viewH/2.0f;

            // The touch is in view-local coordinates, so its distance from the view centre is the
            // drag delta; e.g. a 30x30 view touched at (20, 10) moves the point by (+5, -5).
            final float dx = eventX - offsetX;
            final float dy = eventY - offsetY;

            float moveToX = dx + owner.position.x;
            float moveToY = dy + owner.position.y;

            final RectF rect = mgr.getBounds();

            // 移動先
            if(moveToX <= rect.left){
                // A value past a bound is set equal to it, which the edge tests below rely on.
                moveToX = rect.left;
            }
            if(moveToX >= rect.right){
                moveToX = rect.right;
            }
            if(moveToY <= rect.top){
                moveToY = rect.top;
            }
            if(moveToY >= rect.bottom){
                moveToY = rect.bottom;
            }

            boolean isSwap = false;
            int useNo = 0;

            // 自身が左か右境界にいるか
            boolean isAttachedEdge = mgr.isEndpoint(selfPointIndex);

            // Endpoints never move sideways: this whole x block is skipped and only position.y
            // changes.
            if (!isAttachedEdge) {

                // 左か右に張り付いているか
                if (moveToX <= rect.left) {

                    int onLeftSwapNum = 0;

                    // Going downward means a removal cannot shift the lower indices still to be
                    // tested. Only points strictly right of the bound go, so a point sitting on it
                    // stays.
                    for (int index = selfPointIndex - 1; index >= 0; index--) {
                        ControlPointView testEl = list.get(index);
                        if (moveToX < testEl.getLocation().x) {
                            mgr.onPointAction(EqConstants.kEventControlPointRemoved, index);
                            onLeftSwapNum++;
                        }
                    }

                    // Each removed point sat before this one, so this index drops by the count;
                    // e.g. index 3 with two points removed is reported as 1. The return skips
                    // applyPosition.
                    mgr.onPointAction(EqConstants.kEventControlPointRemovedOnEdge, selfPointIndex - onLeftSwapNum);
                    return true;
                } else if (moveToX >= rect.right) {
                    // Removals above this index leave it unchanged, so no count is needed for the
                    // right edge.
                    for (int index = (numElements - 1); index > selfPointIndex; index--) {
                        ControlPointView testEl = list.get(index);
                        if (moveToX > testEl.getLocation().x) {
                            mgr.onPointAction(EqConstants.kEventControlPointRemoved, index);
                        }
                    }
                    mgr.onPointAction(EqConstants.kEventControlPointRemovedOnEdge, selfPointIndex);
                    return true;
                }else {

                    // 主観点を追越されたか
                    if (prevPt != null && moveToX <= prevPt.getLocation().x) {

                        // 追い越された
                        int currIdx = selfPointIndex;
                        useNo = 0;

                        // Removes each earlier point at or right of the new x, counting them in
                        // useNo because each one shifts this point down an index.
                        for (int index = currIdx - 1; index >= 0; index--) {
                            ControlPointView testEl = list.get(index);

                            if (moveToX <= testEl.getLocation().x) {
                                mgr.onPointAction(EqConstants.kEventControlPointRemoved, index);
                                useNo++;
                                isSwap = true;
                            }
                        }
                    }else if(nextPt != null && moveToX >= nextPt.getLocation().x){
                        // Mirror case for passing the next point; removals above this index leave
                        // it unchanged.
                        for(int index = numElements-1; index > selfPointIndex; index--) {
                            ControlPointView testEl = list.get(index);
                            if (moveToX >= testEl.getLocation().x) {
                                mgr.onPointAction(EqConstants.kEventControlPointRemoved, index);
                            }
                        }
                    }

                    // 主観点を移動実行
                    owner.position.x = moveToX;
                }
            }

            // Y follows the finger within bounds for every point, endpoints included.
            owner.position.y = moveToY;

            if (!isSwap) {
                mgr.onPointAction(EqConstants.kEventControlPointMoved, selfPointIndex);
            } else {
                // Reports the move at the index corrected for removals; e.g. index 4 after two
                // earlier points were removed becomes 2.
                mgr.onPointAction(EqConstants.kEventControlPointMoved, selfPointIndex - useNo);
            }
        }else if (action == MotionEvent.ACTION_UP) {
            mgr.onPointAction(EqConstants.kEventControlPointMoveEnded, selfPointIndex);
            // performClick lets click listeners and accessibility services see the release.
            v.performClick();
        }

        // Down, move, up and other actions all reach this; only the two edge branches return
        // before it.
        owner.applyPosition();
        return true;
    }
}
