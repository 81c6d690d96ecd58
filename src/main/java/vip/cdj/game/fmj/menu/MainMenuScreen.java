/*
 * A modal main menu with four entries, drawn under a title bar that shows the party's gold. The up
 * and down keys cycle selected through 0 to 3, key 7 pushes the screen for the selected entry, and
 * cancel closes the menu. The second entry leads to a skill picker for one party hero. With at
 * most one member that hero is used directly; otherwise the player chooses through MenuList.
 * createPicker attaches a MenuListener so the hero's index reaches the skill handler.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.UnsupportedEncodingException;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.skill.PickerScene;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * 主菜单 主开始画面
 */
public class MainMenuScreen extends GamePanel {
    private Rect textBounds;
    private Bitmap      titleBitmap;
    private Bitmap      sideBitmap;
    private String[]      menuLabels;
    private int           selected;
    private byte[]        footerText;
    /**
     * Built once in the constructor and reused each time the second entry is chosen, so its names
     * reflect the party as it was when this menu was created.
     */
    GamePanel         heroListScene;

    public MainMenuScreen() {
        titleBitmap = BitmapUtil.createBitmap( 93, 22 );
        sideBitmap = BitmapUtil.createBitmap( 38, 70 );
        textBounds = new Rect();
        menuLabels = new String[]{ "", "", "", "" };
        selected = 0;
        heroListScene = new MenuList( this );
        try {
            footerText = "".getBytes( "" );
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
            footerText = new byte[0];
        }
        // textBounds spans x 12 to 44 and y 27 to 91, which holds four 16-pixel rows.
        textBounds.left = 12;
        textBounds.top = 27;
        textBounds.right = textBounds.left + 32;
        textBounds.bottom = textBounds.top + 64;
    }

    final PickerScene createPicker( int index ) {
        // The hero is looked up in the party list, so index must be a valid party position.
        return new PickerScene(GameData.party.getHeroes().get( index ).getSkills(), new MenuListener( this, index ) );
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public void update( long elapsed ) {

    }

    /**
     * The selected label is redrawn highlighted, 16 pixels per entry below the top of textBounds,
     * so entry 2 lands at y 59.
     */
    @Override
    public void draw( Canvas g ) {
        //绘制主画面的标题
        g.drawBitmap( titleBitmap, 9, 3, null );
        // party money (stored plus one)
        TextRenderer.drawText( g, "" + ( Hero.gold - 1 ), 12, 6 );
        //绘制菜单边框
        g.drawBitmap( sideBitmap, 9, 24, null );
        //描绘菜单文字
        TextRenderer.drawText( g, footerText, 0, textBounds );
        //描绘选中的菜单项目
        TextRenderer.drawHighlighted( g, menuLabels[ selected ], textBounds.left, textBounds.top + selected * 16 );
    }

    @Override
    public void onKey( int key ) {
        if ( key == 1 ) {
            // Selection wraps: moving up from 0 selects 3, and moving down from 3 selects 0.
            if ( --selected < 0 ) {
                selected = 3;
            }
        } else if ( key == 2 ) {
            if ( ++selected > 3 ) {
                selected = 0;
            }
        }
    }

    @Override
    public void onAction( int key ) {
        if ( key == 7 ) {
            // selected is kept within 0 to 3 by onKey, so one of the four cases always assigns a
            // scene.
            GamePanel scene = null;
            switch ( selected ) {
                case 0:
                    scene = new ChoiceMenu();
                    break;
                case 1:
                    if ( GameData.party.getHeroes().size() <= 1 ) {
                        scene = createPicker( 0 );
                    } else {
                        scene = heroListScene;
                    }
                    break;
                case 2:
                    scene = new ItemMenu();
                    break;
                case 3:
                    scene = new SystemMenu();
            }

            if ( scene != null ) {
                GameEngine.getInstance().pushScreen( scene );
            }
        } else if ( key == 8 ) {
            GameEngine.getInstance().popScreen();
        }
    }
}
