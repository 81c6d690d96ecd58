/*
 * A modal pop-up that lets the player choose which of several eligible heroes will wear an item.
 * The constructor renders each candidate's name once into a fixed-width byte row. The cursor moves
 * without wrapping, and key 7 replaces this picker with an EquipScreen for the chosen hero.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

class EquipPickerScreen extends GamePanel {
    final EquipScreen  owner;
    /**
     * This list holds Hero objects only, since the constructor and onAction cast each element to
     * Hero.
     */
    private final ArrayList candidates;
    Bitmap            panel;
    byte[][]          rows;
    int               cursor;
    private final MapObject  item;

    EquipPickerScreen( EquipScreen owner, ArrayList candidates, MapObject item ) {
        super();
        this.owner = owner;
        this.candidates = candidates;
        this.item = item;
        // The panel grows 16 pixels per candidate plus 6 for its border, so three candidates give
        // a height of 54, covering rows drawn at y 17, 33 and 49.
        panel = BitmapUtil.createBitmap( 86, candidates.size() * 16 + 6 );
        cursor = 0;
        // Each row is 11 bytes. The first 10 are set to spaces and the name bytes are copied over
        // them from index 0, while the last byte keeps its zero default.
        rows = new byte[candidates.size()][11];
        for ( int i = 0; i < rows.length; i++ ) {
            // 清空姓名前缀为空格
            for ( int j = 0; j < 10; j++ ) {
                rows[i][j] = ' ';
            }
            try {
                // 准备要显示的姓名到固定的段
                byte[] nameBuf = (( Hero )candidates.get( i )).getName().getBytes( "" );
                System.arraycopy( nameBuf, 0, rows[i], 0, nameBuf.length );
            } catch ( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public void update( long elapsed ) {

    }

    @Override
    public void draw( Canvas g ) {
        //绘制贴图列表的边框
        g.drawBitmap( panel, 50, 14, null );

        //绘制所有武将面板列表
        for ( int i = 0; i < rows.length; i++ ) {
            if ( i == cursor ) {
                TextRenderer.drawHighlighted( g, rows[i], 53, 17 + i * 16 );
            } else {
                TextRenderer.drawText( g, rows[i], 53, 17 + i * 16 );
            }
        }
    }

    @Override
    public void onKey( int key ) {
        // The cursor stops at the first and last rows instead of wrapping.
        if ( key == 2 && cursor < rows.length - 1 ) {
            ++cursor;
        } else if ( key == 1 && cursor > 0 ) {
            --cursor;
        }
    }

    @Override
    public void onAction( int key ) {
        if ( key == 7 ) {
            // The hero is checked against the item's slot kind and required flag. When the hero is
            // blocked, only a message appears and the picker stays open.
            if (((Hero)candidates.get( cursor )).isBlocked( item.getSlotKind(), item.getRequiredFlag() ) ) {
                BitmapUtil.showMessage( "", 1000 );
            } else {
                // The picker is popped before pushing, so leaving the EquipScreen returns to the
                // screen that lay beneath the picker.
                GameEngine.getInstance().popScreen();
                GameEngine.getInstance().pushScreen( new EquipScreen(( Hero )candidates.get( cursor ), ( StatModifier )item ) );
            }
        // 按了取消键，返回上一画面
        } else if ( key == 8 ) {
            GameEngine.getInstance().popScreen();
        }
    }
}
