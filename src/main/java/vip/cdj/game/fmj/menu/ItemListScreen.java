/*
 * Lists the party's heroes 32 pixels apart with a cursor and shows the details of the selected
 * hero. Only the cancel key leaves this screen.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * 武将状态列表画面
 */
public class ItemListScreen extends GamePanel {
    private List items; // 武将列表
    private int    cursor;
    private int    detailMode; // 详细文本模式

    public ItemListScreen() {
        super();
        detailMode = 0;
        // The list reference is read once. draw and onKey use its size at the time of each call.
        items = GameData.party.getHeroes();
        cursor = 0;
    }

    @Override
    public void update(long elapsed) {

    }

    @Override
    public void draw(Canvas canvas) {
        //清空画面
        canvas.drawColor( Colors.BACKGROUND );
        //依次绘制所有武将的信息，共有 items.size() 个
        for ( int i = 0; i < items.size() ; i++ ) {
            ((Hero)items.get( i )).draw( canvas, 10, 2 + i * 32 );
        }

        //如果至少有一个武将
        if ( items.size() > 0 ) {
            ((Hero)items.get( cursor )).draw( canvas, detailMode );
            // The cursor's y offset of 10 + cursor * 32 lines up with the hero rows drawn at 2 + i
            // * 32.
            BitmapUtil.drawCursor( canvas, 3, 10 +  cursor * 32 );
        }
    }

    @Override
    public void onKey( int key ) {
        // 5、6 键切换详细文本模式，1、2 键上下移动光标
        if ( key == 6 || key == 5 ) {
            detailMode = 1 - detailMode;
        } else if ( key == 2 ) {
            // The cursor wraps around. With three heroes, moving down from index 2 gives 3, which
            // is not below the size, so it returns to 0.
            if ( ++cursor >= items.size() ) {
                cursor = 0;
            }
        } else if ( key == 1 ) {
            if ( --cursor < 0 ) {
                cursor = items.size() - 1;
            }
        }
    }

    @Override
    public void onAction( int key ) {
        // 取消键
        if ( key == 8 ) {
            GameEngine.getInstance().popScreen();
        }
    }
}
