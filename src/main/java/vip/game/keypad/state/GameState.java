package vip.game.keypad.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import vip.cdj.game.fmj.battle.action.Action;
import vip.cdj.game.fmj.battle.action.AttackAction;
import vip.cdj.game.fmj.battle.action.ChainHitAction;
import vip.cdj.game.fmj.battle.action.CombatSequence;
import vip.cdj.game.fmj.battle.action.ComboHitAction;
import vip.cdj.game.fmj.battle.action.GroupAttackAction;
import vip.cdj.game.fmj.battle.action.HitEffectSequence;
import vip.cdj.game.fmj.battle.action.HitSequence;
import vip.cdj.game.fmj.battle.action.MoveEffectSequence;
import vip.cdj.game.fmj.battle.action.PairHitAction;
import vip.cdj.game.fmj.battle.action.ProjectileEffectSequence;
import vip.cdj.game.fmj.battle.action.RetreatSequence;
import vip.cdj.game.fmj.battle.action.RushAttack;
import vip.cdj.game.fmj.battle.action.ShotAction;
import vip.cdj.game.fmj.battle.action.StrikeAction;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.item.Equipment;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.Monster;
import vip.cdj.game.fmj.item.PercentRestorer;
import vip.cdj.game.fmj.item.Restorer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.skill.ChainSkill;
import vip.cdj.game.fmj.skill.DelayedSkill;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;

/**
 * The battle screen. SelectAction: each living hero picks a move on a plain panel (attack, magic,
 * item, defend, flee), with a target cursor where the move takes a target (left/right; magic and
 * items also offer "all" after the last target). PerformAction: the ActionRunner plays the moves
 * and the monsters' attacks, fastest first (Action.getDepth; defending comes first). Each action
 * is built when the runner takes it from the queue, so that it acts on the targets living at that
 * moment. Win gives the monsters' experience and gold and returns to the map, Loss
 * restarts the game, Exit (a hero fled, through ExitRunnable) returns to the map.
 * <p>
 * Moves and the classes that play them: attack = AttackAction without a skill; magic on one target
 * = AttackAction (BattleContext, TargetSkill) or ShotAction (AreaSkill heal, ChainSkill status,
 * DelayedSkill revive); attack magic on all = CombatSequence when two or three heroes stand (they
 * cast together), RushAttack for a lone hero; heal or status on all = GroupAttackAction on the
 * party, StrikeAction on the monsters; items on one / all: Restorer and PercentRestorer
 * MoveEffectSequence / ProjectileEffectSequence, Monster PairHitAction / ComboHitAction, Equipment
 * HitEffectSequence / ChainHitAction; defend = HitSequence; flee = RetreatSequence (it succeeds
 * when the hero is at least as fast as the fastest monster). A monster attacks a random living
 * hero with AttackAction without a skill.
 */
public class GameState extends GamePanel {
    static final int ATTACK = 0, MAGIC = 1, ITEM = 2, DEFEND = 3, FLEE = 4, MONSTER = 5;
    private static final String[] MOVES = { "攻击", "法术", "物品", "防御", "逃跑" };
    /** Panel steps of SelectAction. */
    private static final int MENU = 0, LIST = 1, TARGET = 2;

    private static boolean stopped;
    static Random random = new Random();

    boolean exitRequested;
    BattlePhase phase = BattlePhase.SelectAction;

    final List monsters;
    private final List heroes;
    private final LinkedList moves = new LinkedList();
    private final ActionRunner runner;

    /** The queue the runner polls: it builds each action from its move when taken. */
    private final LinkedList queue = new LinkedList() {
        @Override
        public Object poll() {
            while (!moves.isEmpty() && phase == BattlePhase.PerformAction) {
                if (living(monsters).isEmpty() || living(heroes).isEmpty()) {
                    return null;
                }
                Action action = ((Move) moves.removeFirst()).build(true);
                if (action != null) {
                    return action;
                }
            }
            return null;
        }
    };

    // SelectAction panel state
    private int hero;
    private int step = MENU;
    private int cursor;
    private List choices;
    private int choice;
    private boolean allowAll;
    private List targets;

    public GameState(List monsters) {
        this.monsters = monsters;
        this.heroes = GameData.heroes;
        runner = new ActionRunner(queue, this);
        for (int i = 0; i < monsters.size(); i++) {
            Actor m = (Actor) monsters.get(i);
            m.setPosition(24 + 28 * i, 36 + 8 * (i % 2));
            m.setVisible(true);
        }
        for (int i = 0; i < heroes.size(); i++) {
            Actor h = (Actor) heroes.get(i);
            h.setPosition(108 + 18 * i, 44 + 12 * i);
            h.resetPose();
            h.setVisible(h.isAlive());
        }
        hero = nextHero(-1);
    }

    public static boolean isStopped() {
        return stopped;
    }

    /** A living monster, for an action whose target has fallen; null when none is left. */
    public Caster getCaster() {
        List list = living(monsters);
        return list.isEmpty() ? null : (Caster) list.get(0);
    }

    static List living(List actors) {
        List list = new ArrayList();
        for (Iterator it = actors.iterator(); it.hasNext(); ) {
            Actor a = (Actor) it.next();
            if (a.isAlive()) {
                list.add(a);
            }
        }
        return list;
    }

    private int nextHero(int from) {
        for (int i = from + 1; i < heroes.size(); i++) {
            if (((Actor) heroes.get(i)).isAlive()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void update(long elapsed) {
        if (phase == BattlePhase.PerformAction) {
            if (!runner.update(elapsed) && phase == BattlePhase.PerformAction) {
                endRound();
            }
        }
        if (phase == BattlePhase.Win) {
            int exp = 0, gold = 0;
            for (Iterator it = monsters.iterator(); it.hasNext(); ) {
                Caster m = (Caster) it.next();
                exp += m.getExperience();
                gold += m.getGold();
            }
            for (Iterator it = living(heroes).iterator(); it.hasNext(); ) {
                Hero h = (Hero) it.next();
                h.setExperience(h.getExperience() + exp);
            }
            Hero.gold += gold;
            GameEngine.getInstance().popScreen();
        } else if (phase == BattlePhase.Loss) {
            GameEngine.getInstance().sendEvent(1);
        } else if (phase == BattlePhase.Exit) {
            GameEngine.getInstance().popScreen();
        }
    }

    /** The runner has nothing left: the round is over. */
    private void endRound() {
        moves.clear();
        runner.reset();
        for (Iterator it = heroes.iterator(); it.hasNext(); ) {
            ((Actor) it.next()).endRound();
        }
        for (Iterator it = monsters.iterator(); it.hasNext(); ) {
            ((Actor) it.next()).endRound();
        }
        if (living(monsters).isEmpty()) {
            phase = BattlePhase.Win;
        } else if (living(heroes).isEmpty()) {
            phase = BattlePhase.Loss;
        } else {
            phase = BattlePhase.SelectAction;
            hero = nextHero(-1);
            step = MENU;
            cursor = 0;
        }
    }

    /** All living heroes have chosen: add the monsters' attacks, order the round and run it. */
    private void perform() {
        for (Iterator it = living(monsters).iterator(); it.hasNext(); ) {
            moves.add(new Move((Actor) it.next(), MONSTER, null, null));
        }
        for (Iterator it = moves.iterator(); it.hasNext(); ) {
            Move m = (Move) it.next();
            Action a = m.build(false);
            m.depth = m.kind == DEFEND ? Integer.MAX_VALUE : a == null ? 0 : a.getDepth();
        }
        Collections.sort(moves, new Comparator() {
            public int compare(Object a, Object b) {
                return Integer.compare(((Move) b).depth, ((Move) a).depth);
            }
        });
        runner.reset();
        phase = BattlePhase.PerformAction;
    }

    /** The move of the hero now choosing is complete. */
    private void chosen(int kind, Object what, Object target) {
        moves.add(new Move((Actor) heroes.get(hero), kind, what, target));
        step = MENU;
        cursor = 0;
        hero = nextHero(hero);
        if (hero < 0) {
            perform();
        }
    }

    // ---------------------------------------------------------------- keys

    @Override
    public void onKey(int key) {
        if (phase != BattlePhase.SelectAction) {
            return;
        }
        int count = step == MENU ? MOVES.length : step == LIST ? choices.size()
                : targets.size() + (allowAll ? 1 : 0);
        if (key == 1 || key == 3) {
            cursor = (cursor + count - 1) % count;
        } else if (key == 2 || key == 4) {
            cursor = (cursor + 1) % count;
        }
    }

    @Override
    public void onAction(int key) {
        if (phase != BattlePhase.SelectAction) {
            return;
        }
        if (key == 8) {
            if (step != MENU) {
                step = MENU;
                cursor = 0;
            } else if (!moves.isEmpty()) {
                // back to the hero who chose last
                hero = heroes.indexOf(((Move) moves.removeLast()).actor);
                cursor = 0;
            }
        } else if (key == 7) {
            if (step == MENU) {
                selectMove(cursor);
            } else if (step == LIST) {
                selectChoice(cursor);
            } else {
                chosen(choice, choices == null ? null : choices.get(choiceIndex),
                        cursor < targets.size() ? targets.get(cursor) : null);
            }
        }
    }

    private int choiceIndex;

    private void selectMove(int move) {
        Hero h = (Hero) heroes.get(hero);
        choice = move;
        choices = null;
        if (move == ATTACK) {
            showTargets(false, false);
        } else if (move == MAGIC) {
            choices = h.getSkills();
            openList();
        } else if (move == ITEM) {
            choices = battleItems();
            openList();
        } else {
            chosen(move, null, null);
        }
    }

    private void openList() {
        if (choices.isEmpty()) {
            BitmapUtil.showMessage(choice == MAGIC ? "没有法术" : "没有物品", 1000);
            return;
        }
        step = LIST;
        cursor = 0;
    }

    private void selectChoice(int index) {
        Object what = choices.get(index);
        choiceIndex = index;
        if (what instanceof Skill) {
            Skill skill = (Skill) what;
            if (skill.getCost() > ((Hero) heroes.get(hero)).getMp()) {
                BitmapUtil.showMessage("MP不足", 1000);
                return;
            }
            showTargets(forParty(skill), skill instanceof BattleContext || skill instanceof AreaSkill
                    || skill instanceof ChainSkill);
        } else {
            showTargets(forParty(what), true);
        }
    }

    /** Opens the target cursor over the monsters or the party (only fallen heroes for revive). */
    private void showTargets(boolean party, boolean all) {
        allowAll = all;
        boolean revive = choices != null && choices.get(choiceIndex) instanceof DelayedSkill;
        if (revive) {
            targets = new ArrayList(heroes);
            targets.removeAll(living(heroes));
        } else {
            targets = living(party ? heroes : monsters);
        }
        if (targets.isEmpty()) {
            BitmapUtil.showMessage("没有目标", 1000);
            return;
        }
        step = TARGET;
        cursor = 0;
    }

    /** Whether a magic or item is meant for the party: heal, revive, restoratives, a boost status. */
    static boolean forParty(Object what) {
        return what instanceof AreaSkill || what instanceof DelayedSkill || what instanceof Restorer
                || what instanceof PercentRestorer
                || what instanceof ChainSkill && (((Skill) what).getStatusEffect() & 0xe0) != 0;
    }

    /** The usable battle items in the bag: attack items (Monster, Equipment) and restoratives. */
    private static List battleItems() {
        List list = new ArrayList();
        for (Iterator it = Hero.inventory.getSideItems().iterator(); it.hasNext(); ) {
            MapObject o = (MapObject) it.next();
            if (o instanceof Monster || o instanceof Restorer || o instanceof PercentRestorer) {
                list.add(o);
            }
        }
        for (Iterator it = Hero.inventory.getMainItems().iterator(); it.hasNext(); ) {
            MapObject o = (MapObject) it.next();
            if (o instanceof Equipment) {
                list.add(o);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Colors.background);
        for (Iterator it = monsters.iterator(); it.hasNext(); ) {
            ((Actor) it.next()).draw(canvas);
        }
        for (Iterator it = heroes.iterator(); it.hasNext(); ) {
            ((Actor) it.next()).draw(canvas);
        }
        if (phase == BattlePhase.PerformAction) {
            runner.draw(canvas);
            return;
        }
        if (phase != BattlePhase.SelectAction || hero < 0) {
            return;
        }
        Hero h = (Hero) heroes.get(hero);
        TextRenderer.drawText(canvas, h.getName() + " " + h.getHp() + "/" + h.getMp(), 0, 0);
        if (step == MENU) {
            for (int i = 0; i < MOVES.length; i++) {
                if (i == cursor) {
                    TextRenderer.drawHighlighted(canvas, MOVES[i], i * 32, 80);
                } else {
                    TextRenderer.drawText(canvas, MOVES[i], i * 32, 80);
                }
            }
        } else if (step == LIST) {
            int rows = Math.min(4, choices.size());
            int first = Math.max(0, cursor - rows + 1);
            Bitmap panel = BitmapUtil.createBitmap(144, rows * 16 + 4);
            canvas.drawBitmap(panel, 8, 16, null);
            for (int i = 0; i < rows; i++) {
                Object o = choices.get(first + i);
                String text = o instanceof Skill ? ((Skill) o).getName() + " " + ((Skill) o).getCost()
                        : ((MapObject) o).getLabel() + " x" + ((MapObject) o).getCounter();
                if (first + i == cursor) {
                    TextRenderer.drawHighlighted(canvas, text, 12, 18 + i * 16);
                } else {
                    TextRenderer.drawText(canvas, text, 12, 18 + i * 16);
                }
            }
        } else {
            for (int i = 0; i < targets.size(); i++) {
                if (i == cursor || cursor == targets.size()) {
                    Actor a = (Actor) targets.get(i);
                    BitmapUtil.drawCursor(canvas, a.getX() - a.getSprite().getWidth() / 2 - 8, a.getY() - 4);
                }
            }
        }
    }

    // ---------------------------------------------------------------- moves

    /** One chosen move; build() makes its action at the moment it is to run. */
    class Move {
        final Actor actor;
        final int kind;
        final Object what;
        final Actor target;
        int depth;

        Move(Actor actor, int kind, Object what, Object target) {
            this.actor = actor;
            this.kind = kind;
            this.what = what;
            this.target = (Actor) target;
        }

        /**
         * null when the move has nothing left to act on. run: it is about to run (a magic spends
         * the caster's MP); otherwise the action is only built for its depth.
         */
        Action build(boolean run) {
            if (!actor.isAlive()) {
                return null;
            }
            List party = living(heroes);
            List foes = living(monsters);
            if (kind == MONSTER) {
                return party.isEmpty() ? null
                        : new AttackAction(actor, (Actor) party.get(random.nextInt(party.size())), null);
            }
            if (kind == DEFEND) {
                return new HitSequence(actor);
            }
            if (kind == FLEE) {
                int fastest = 0;
                for (Iterator it = foes.iterator(); it.hasNext(); ) {
                    fastest = Math.max(fastest, ((Actor) it.next()).getSpeed());
                }
                return actor.getSpeed() >= fastest
                        ? new RetreatSequence((Hero) actor, true, new ExitRunnable(GameState.this))
                        : new RetreatSequence((Hero) actor, false, null);
            }
            boolean meantForParty = forParty(what);
            List side = meantForParty ? party : foes;
            Actor one = target;
            if (one != null && !one.isAlive() && !(what instanceof DelayedSkill)) {
                // the chosen target has fallen: the first living one of that side
                one = side.isEmpty() ? null : (Actor) side.get(0);
            }
            if (side.isEmpty() && !(what instanceof DelayedSkill)) {
                return null;
            }
            if (kind == ATTACK) {
                return new AttackAction(actor, one, null);
            }
            if (kind == MAGIC) {
                Skill skill = (Skill) what;
                if (run) {
                    actor.setMp(actor.getMp() - skill.getCost());
                }
                if (one != null) {
                    return skill instanceof AreaSkill || skill instanceof ChainSkill
                            || skill instanceof DelayedSkill
                            ? new ShotAction(actor, one, skill) : new AttackAction(actor, one, skill);
                }
                if (skill instanceof BattleContext) {
                    return party.size() > 1 ? new CombatSequence(party, side, (BattleContext) skill, party.indexOf(actor))
                            : new RushAttack(actor, side, skill);
                }
                return meantForParty ? new GroupAttackAction(actor, side, skill) : new StrikeAction(actor, side, skill);
            }
            // items
            if (what instanceof Monster) {
                return one != null ? new PairHitAction(actor, one, (Monster) what)
                        : new ComboHitAction(actor, side, (Monster) what);
            }
            if (what instanceof Equipment) {
                return one != null ? new HitEffectSequence(actor, one, (Equipment) what)
                        : new ChainHitAction(actor, side, (Equipment) what);
            }
            return one != null ? new MoveEffectSequence(actor, one, (MapObject) what)
                    : new ProjectileEffectSequence(actor, side, (MapObject) what);
        }
    }
}
