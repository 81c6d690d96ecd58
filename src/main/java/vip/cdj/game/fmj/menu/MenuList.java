/*
 * A modal list of party hero names that the main menu uses to choose whose skills to show. Names
 * are padded to a fixed width once at construction and drawn inside a panel sized to the party.
 * The cursor wraps, and key 7 replaces this list with the owner's skill picker for the hero under
 * the cursor.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

class MenuList extends GamePanel {
    final MainMenuScreen owner;
    private Rect         listBounds;
    private Bitmap       listPanel;
    private int          cursor;
    private String[]     names;
    private int          count;

    MenuList( MainMenuScreen owner ) {
        super();
        this.cursor = 0;
        // The bounds grow 16 pixels per hero plus 6, so three heroes give an area 86 wide and 54
        // high starting at (39, 29).
        listBounds = new Rect( 39, 29, 125, 35 + GameData.party.getHeroes().size() * 16 );
        listPanel = BitmapUtil.createBitmap( listBounds.width() , listBounds.height() );
        this.owner = owner;
        List heroes = GameData.party.getHeroes();
        // count and names are fixed at construction, so later party changes do not reach this
        // list.
        count = heroes.size();
        names = new String[count];
        for ( int i = 0; i < count; i++ ) {
            Hero hero = ( Hero ) heroes.get( i );
            names[i] = padName( hero.getName() );
        }
    }

    /**
     * 调整武将姓名对齐
     */
    private String padName( String orig ) {
        try {
            // Appends single spaces until the encoded form is at least 10 bytes. Longer names come
            // back unchanged, and if encoding fails the string is returned as padded so far.
            while ( orig.getBytes( "" ).length < 10 ) {
                orig = orig + " ";
            }
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        return orig;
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
        //绘制列表的边框
        g.drawBitmap( listPanel, listBounds.left , listBounds.top, null );

        //依次列出所有武将姓名
        for ( int i = 0; i < count; i++ ) {
            if ( i == cursor ) {
                TextRenderer.drawHighlighted( g, names[i], listBounds.left + 3, listBounds.top + 3 + i * 16 );
            } else {
                TextRenderer.drawText( g, names[i], listBounds.left + 3, listBounds.top + 3 + i * 16 );
            }
        }
    }

    @Override
    public void onKey( int key ) {
        // The cursor wraps at both ends, using count as the limit.
        if ( key == 2 ) {
            if ( ++cursor >= count ) {
                cursor = 0;
            }
        } else if ( key == 1 ) {
            if ( --cursor < 0 ) {
                cursor = count - 1;
            }
        }
    }

    @Override
    public void onAction( int key ) {
        if ( key == 8 ) {
            GameEngine.getInstance().popScreen();
        } else if ( key == 7 ) {
            // Popping first lets the picker take this list's place, so leaving the picker returns
            // to the main menu.
            GameEngine.getInstance().popScreen();
            GameEngine.getInstance().pushScreen( owner.createPicker( cursor ) );
        }
    }
}
