/*
 * Tracks one puzzle block on a tile grid and drives its sprite-strip animations. The block is
 * either large (standing on one tile, or lying on two tiles in one of two orientations) or small
 * (split into an active half at x,y and a passive half at passiveX,passiveY). A move takes two
 * calls: adaptForNextAnimation picks the strip, the new Position, the grid shift and the pixel
 * offset for a Direction, and animate then places and plays that strip forward or backward. Every
 * placement goes through setCubeAnimationPosition, which maps grid x and y to an isometric screen
 * point using MultipleScreensValues factors minus the current pixel offset. Both sprite maps must
 * be filled with putAnimatedSprite and putSmallAnimatedSprite before any show or animate call,
 * because a missing key yields a null sprite.
 */
package com.zaldaren.braincube.entity;

import com.zaldaren.braincube.BrainCubeActivity;
import com.zaldaren.braincube.MultipleScreensValues;
import com.zaldaren.braincube.common.AnimatedSprite;
import com.zaldaren.braincube.common.Point;
import com.zaldaren.braincube.common.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class Cube {
    /**
     * Orientation of the large block; changeActiveCube sets it to VERTICAL while the block is
     * split.
     */
    private Position position = Position.HORIZONTAL_LANDSCAPE;
    /**
     * Grid anchor tile; for a lying block setInitCubePosition and joinCube make it the tile with
     * the smaller coordinate.
     */
    private int x;
    private int y;
    /**
     * When true, the small sprite map, the small screen offsets and the small move table are used,
     * and x,y is the half under control.
     */
    private boolean isSmall;

    //small mode
    private Sprite smallSprite;
    /**
     * Tile of the half not under control while split; changeActiveCube swaps it with x,y.
     */
    private int passiveX;
    private int passiveY;

    //animation
    private Map<CubeAnimation, AnimatedSprite> animatedSprites;
    private Map<CubeSmallAnimation, AnimatedSprite> smallAnimatedSprites;
    /**
     * Strip chosen by the last adaptAnimation or showCube; animate plays this one.
     */
    private AnimatedSprite currentSprite = null;
    private boolean isAnimated = false;
    /**
     * When true, animate plays frames 7 down to 0 instead of 0 up to 7.
     */
    private boolean reverse;

    //device x and y
    private int driftXPx;
    /**
     * Per-strip pixel offsets, subtracted in setCubeAnimationPosition so that a strip's frames
     * line up with its tile.
     */
    private int driftYPx;

    private static final int DURATION1 = 50;
    /**
     * Eight entries, one for each frame in the 0 to 7 range that animate plays.
     */
    private final static long[] DURATION = {30, 30, 30, 30, 30, 30, 30, 30};

    /**
     * Singleton supplying the screen-dependent factors and per-strip offsets.
     */
    private MultipleScreensValues msv;

    public Cube() {
        init();
    }

    /**
     * Maps are sized to the number of enum constants, since each constant maps to at most one
     * sprite.
     */
    private void init() {
        msv = MultipleScreensValues.getInstance();
        animatedSprites = new HashMap<CubeAnimation, AnimatedSprite>(CubeAnimation.values().length);
        smallAnimatedSprites = new HashMap<CubeSmallAnimation, AnimatedSprite>(CubeSmallAnimation.values().length);
    }

    /**
     * Needs adaptForNextAnimation or showCube first, so that currentSprite, reverse and the pixel
     * offset are set. Hides every strip of the current size, shows only the current one at the
     * given tile, and plays its eight frames; the listener is passed through to the sprite.
     */
    public void animate(int x, int y, AnimatedSprite.IAnimationListener pAnimationListener) {
        AnimatedSprite animSprite = getCurrentSprite();
        setAllAnimInvisible();
        Utils.setVisible(animSprite);
        setCubeAnimationPosition(animSprite, x, y);
        // A reversed move, such as a small block moving RIGHT, replays the LEFT strip from its
        // last frame back to its first.
        if (!reverse) {
            animSprite.setCurrentTileIndex(0);
            animSprite.animate(DURATION, 0, 7, 0, pAnimationListener);
        } else {
            animSprite.setCurrentTileIndex(7);
            animSprite.animate(DURATION, 7, 0, 0, pAnimationListener);
        }
    }

    /**
     * Shows the resting frame 0 of the strip for the current position at the field x,y; with
     * isStart true, no strip of either size is hidden first.
     */
    public void showCube(boolean isStart) {
        if (!isStart) {
            setLargeAndSmallAnimInvisible();
        }
        // Also sets currentSprite, resets reverse to false and loads that strip's pixel offset.
        AnimatedSprite animSprite = getAnimatedSpriteForPosition(getPosition());
        Utils.setVisible(animSprite);
        setCurrentSprite(animSprite);
        animSprite.setCurrentTileIndex(0);
        setCubeAnimationPosition(animSprite, x, y);
    }

    public void showCube() {
        showCube(false);
    }

    /**
     * Despite its name, this method mutates state: it calls adaptAnimation with zero grid shift,
     * so x,y stay put, but currentSprite, the pixel offset and reverse are reset, and for a large
     * block the given position is stored. A small block ignores the position and always uses the
     * DOWN strip. It returns null if that strip was never registered.
     */
    public AnimatedSprite getAnimatedSpriteForPosition(Position position) {
        if (isSmall()) {
            adaptAnimation(CubeSmallAnimation.DOWN, 0, 0, msv.getDownX(), msv.getDownY(), false);
        } else {
            switch (position) {
                case VERTICAL:
                    adaptAnimation(CubeAnimation.VH_DOWN, position, 0, 0, msv.getVh_downX(), msv.getVh_downY(), false);
                    break;
                case HORIZONTAL_PORTRAIT:
                    adaptAnimation(CubeAnimation.HH_LEFT, position, 0, 0, msv.getHh_leftX(), msv.getHh_leftY(), false);
                    break;
                case HORIZONTAL_LANDSCAPE:
                    adaptAnimation(CubeAnimation.HH_DOWN, position, 0, 0, msv.getHh_downX(), msv.getHh_downY(), false);
                    break;
            }
        }
        return getCurrentSprite();
    }

    public void setCubeToCurrentTile(boolean isStart) {
        // Does nothing while a move animation is still running or when no position is set, so a
        // running move is never cut off.
        if ((getCurrentSprite() == null || !getCurrentSprite().isAnimationRunning()) && getPosition() != null) {
            if (isSmall()) {
                adaptAnimation(CubeSmallAnimation.DOWN, 0, 0, msv.getDownX(), msv.getDownY(), false);
            } else {
                // Same strip choice as getAnimatedSpriteForPosition, driven by the stored
                // position.
                switch (position) {
                    case VERTICAL:
                        adaptAnimation(CubeAnimation.VH_DOWN, position, 0, 0, msv.getVh_downX(), msv.getVh_downY(), false);
                        break;
                    case HORIZONTAL_PORTRAIT:
                        adaptAnimation(CubeAnimation.HH_LEFT, position, 0, 0, msv.getHh_leftX(), msv.getHh_leftY(), false);
                        break;
                    case HORIZONTAL_LANDSCAPE:
                        adaptAnimation(CubeAnimation.HH_DOWN, position, 0, 0, msv.getHh_downX(), msv.getHh_downY(), false);
                        break;
                }
            }
            if (!isStart) {
                setAllAnimInvisible();
            }
            // The strip was already stored as the current sprite by adaptAnimation above.
            AnimatedSprite sprite = getCurrentSprite();
            sprite.setCurrentTileIndex(0);
            setCubeAnimationPosition(sprite, x, y);
        }
    }

    public void showSmallCube() {

    }

    /**
     * Isometric mapping: screenX = (x + y) * factorLeft + diffLeft - driftXPx and screenY = (y -
     * x) * factorTop + diffTop - driftYPx. For example, x=2, y=1, factorLeft=20, factorTop=10,
     * zero diff and zero offset give (60, -10). Raising x moves a sprite right and up, and raising
     * y moves it right and down. The result depends on the offset left by the last adaptAnimation.
     */
    public void setCubeAnimationPosition(BaseSprite sprite, int x, int y) {
        if (isSmall()) {
            sprite.setPosition(x * msv.getFactorLeft() + y * msv.getFactorLeft() + msv.getFactorSmallDiffLeft() - driftXPx,
                    -x * msv.getFactorTop() + y * msv.getFactorTop() + msv.getFactorSmallDiffTop() - driftYPx);
        } else {
            sprite.setPosition(x * msv.getFactorLeft() + y * msv.getFactorLeft() + msv.getFactorDiffLeft() - driftXPx,
                    -x * msv.getFactorTop() + y * msv.getFactorTop() + msv.getFactorDiffTop() - driftYPx);
        }
    }

    /**
     * Hides only the set for the current size; setLargeAndSmallAnimInvisible clears both.
     */
    private void setAllAnimInvisible() {
        Collection<AnimatedSprite> list;
        if (isSmall()) {
            list = getAllSmallAnimatedSprites();
        } else {
            list = getAllAnimatedSprites();
        }
        for (AnimatedSprite sprite : list) {
            Utils.setInvisible(sprite);
        }
    }

    public void setLargeAndSmallAnimInvisible() {
        Collection<AnimatedSprite> list = getAllSmallAnimatedSprites();
        for (AnimatedSprite sprite : list) {
            Utils.setInvisible(sprite);
        }
        list = getAllAnimatedSprites();
        for (AnimatedSprite sprite : list) {
            Utils.setInvisible(sprite);
        }
    }

    /**
     * Registration step; every CubeAnimation used by the move table needs an entry before a move
     * is shown.
     */
    public void putAnimatedSprite(CubeAnimation cubeAnimation, AnimatedSprite sprite) {
        animatedSprites.put(cubeAnimation, sprite);
    }

    public void putSmallAnimatedSprite(CubeSmallAnimation cubeAnimation, AnimatedSprite sprite) {
        smallAnimatedSprites.put(cubeAnimation, sprite);
    }

    public AnimatedSprite getAnimatedSprite(CubeAnimation cubeAnimation) {
        return animatedSprites.get(cubeAnimation);
    }

    public AnimatedSprite getSmallAnimatedSprite(CubeSmallAnimation cubeAnimation) {
        return smallAnimatedSprites.get(cubeAnimation);
    }

    /**
     * HashMap.values() is a live view backed by the map.
     */
    public Collection<AnimatedSprite> getAllAnimatedSprites() {
        return animatedSprites.values();
    }

    public Collection<AnimatedSprite> getAllSmallAnimatedSprites() {
        return smallAnimatedSprites.values();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public AnimatedSprite getCurrentSprite() {
        return currentSprite;
    }

    public void setCurrentSprite(AnimatedSprite currentSprite) {
        this.currentSprite = currentSprite;
    }

    public Map<CubeAnimation, AnimatedSprite> getAnimatedSprites() {
        return animatedSprites;
    }

    public void setAnimatedSprites(Map<CubeAnimation, AnimatedSprite> animatedSprites) {
        this.animatedSprites = animatedSprites;
    }

    /**
     * Stores the strip, the new orientation, the direction and the pixel offset, and applies the
     * grid shift to x,y at once. After this call x,y already hold the destination anchor.
     */
    private void adaptAnimation(CubeAnimation currentSprite, Position position, int driftX, int driftY, int driftXPx, int driftYPx, boolean reverse) {
        setCurrentSprite(getAnimatedSprite(currentSprite));
        setPosition(position);
        setReverse(reverse);
        this.driftXPx = driftXPx;
        this.driftYPx = driftYPx;
        x = x + driftX;
        y = y + driftY;
    }

    /**
     * Small-block variant: the same steps, except that position is left unchanged.
     */
    private void adaptAnimation(CubeSmallAnimation cubeAnimation, int driftX, int driftY, int driftXPx, int driftYPx, boolean reverse) {
        setCurrentSprite(getSmallAnimatedSprite(cubeAnimation));
        setReverse(reverse);
        this.driftXPx = driftXPx;
        this.driftYPx = driftYPx;
        x = x + driftX;
        y = y + driftY;
    }

    public void adaptForNextAnimation(Direction direction) {
        if (isSmall()) {
            adaptSmallForNextAnimation(direction);
        } else {
            adaptLargeForNextAnimation(direction);
        }
    }

    /**
     * Only LEFT and DOWN strips exist for the small block. RIGHT and UP replay them reversed, with
     * the strip's pixel offset shifted by one tile's factorLeft and factorTop.
     */
    private void adaptSmallForNextAnimation(Direction direction) {
        if (direction == Direction.RIGHT) {
            adaptAnimation(CubeSmallAnimation.LEFT, 1, 0, msv.getLeftX() - msv.getFactorLeft(), msv.getLeftY() + msv.getFactorTop(), true);
        } else if (direction == Direction.LEFT) {
            adaptAnimation(CubeSmallAnimation.LEFT, -1, 0, msv.getLeftX(), msv.getLeftY(), false);
        } else if (direction == Direction.DOWN) {
            adaptAnimation(CubeSmallAnimation.DOWN, 0, 1, msv.getDownX(), msv.getDownY(), false);
        } else if (direction == Direction.UP) {
            adaptAnimation(CubeSmallAnimation.DOWN, 0, -1, msv.getDownX() + msv.getFactorLeft(), msv.getDownY() + msv.getFactorTop(), true);
        }
    }

    /**
     * Roll table for the large block. A standing block tips onto two tiles, a lying block rolling
     * across its long side stays lying, and a lying block rolling along its length stands up. The
     * grid shift is 2 where the new anchor lies past the far tile: an anchor 3 covering 3 and 4
     * stands on 5.
     */
    private void adaptLargeForNextAnimation(Direction direction) {
        Position position = getPosition();
        if (direction == Direction.RIGHT) {
            switch (position) {
                case VERTICAL:
                    // For example, standing on (3,4) and moving right leaves it lying on (4,4) and
                    // (5,4), anchored at x=4.
                    adaptAnimation(CubeAnimation.VH_RIGHT, Position.HORIZONTAL_LANDSCAPE, 1, 0, msv.getVh_rightX(), msv.getVh_rightY(), false);
                    break;
                case HORIZONTAL_PORTRAIT:
                    adaptAnimation(CubeAnimation.HH_LEFT, Position.HORIZONTAL_PORTRAIT, 1, 0, msv.getHh_leftX() - msv.getFactorLeft(), msv.getHh_leftY() + msv.getFactorTop(), true);
                    break;
                case HORIZONTAL_LANDSCAPE:
                    // Lying on x 3 and 4 and moving right stands it on x 5, so the anchor moves by
                    // 2; the VH_LEFT strip is played in reverse.
                    adaptAnimation(CubeAnimation.VH_LEFT, Position.VERTICAL, 2, 0, msv.getVh_leftX() - msv.getFactorLeft() * 2, msv.getVh_leftY() + msv.getFactorTop() * 2, true);
                    break;
            }
        } else if (direction == Direction.LEFT) {
            switch (position) {
                case VERTICAL:
                    // Standing on x 5 and moving left lays it on x 3 and 4, so the anchor drops by
                    // 2 to the smaller tile.
                    adaptAnimation(CubeAnimation.VH_LEFT, Position.HORIZONTAL_LANDSCAPE, -2, 0, msv.getVh_leftX(), msv.getVh_leftY(), false);
                    break;
                case HORIZONTAL_PORTRAIT:
                    adaptAnimation(CubeAnimation.HH_LEFT, Position.HORIZONTAL_PORTRAIT, -1, 0, msv.getHh_leftX(), msv.getHh_leftY(), false);
                    break;
                case HORIZONTAL_LANDSCAPE:
                    // Lying on x 3 and 4 and moving left stands it on x 2; the VH_RIGHT strip is
                    // played in reverse.
                    adaptAnimation(CubeAnimation.VH_RIGHT, Position.VERTICAL, -1, 0, msv.getVh_rightX() + msv.getFactorLeft(), msv.getVh_rightY() - msv.getFactorTop(), true);
                    break;
            }
        } else if (direction == Direction.DOWN) {
            switch (position) {
                case VERTICAL:
                    adaptAnimation(CubeAnimation.VH_DOWN, Position.HORIZONTAL_PORTRAIT, 0, 1, msv.getVh_downX(), msv.getVh_downY(), false);
                    break;
                case HORIZONTAL_PORTRAIT:
                    // Portrait lying on y and y+1 stands up on y+2 when moving down.
                    adaptAnimation(CubeAnimation.VH_UP, Position.VERTICAL, 0, 2, msv.getVh_upX() - msv.getFactorLeft() * 2, msv.getVh_upY() - msv.getFactorTop() * 2, true);
                    break;
                case HORIZONTAL_LANDSCAPE:
                    adaptAnimation(CubeAnimation.HH_DOWN, Position.HORIZONTAL_LANDSCAPE, 0, 1, msv.getHh_downX(), msv.getHh_downY(), false);
                    break;
            }
        } else if (direction == Direction.UP) {
            switch (position) {
                case VERTICAL:
                    // Standing on y and moving up lays it on y-2 and y-1, anchored at y-2.
                    adaptAnimation(CubeAnimation.VH_UP, Position.HORIZONTAL_PORTRAIT, 0, -2, msv.getVh_upX(), msv.getVh_upY(), false);
                    break;
                case HORIZONTAL_PORTRAIT:
                    adaptAnimation(CubeAnimation.VH_DOWN, Position.VERTICAL, 0, -1, msv.getVh_downX() + msv.getFactorLeft(), msv.getVh_downY() + msv.getFactorTop(), true);
                    break;
                case HORIZONTAL_LANDSCAPE:
                    adaptAnimation(CubeAnimation.HH_DOWN, Position.HORIZONTAL_LANDSCAPE, 0, -1, msv.getHh_downX() + msv.getFactorLeft(), msv.getHh_downY() + msv.getFactorTop(), true);
                    break;
            }
        }
    }

    /**
     * Expects one point for a standing cube or two for a lying cube. An empty list throws. The
     * anchor becomes the point with the smaller x, and on a tie the one with the smaller y.
     */
    public void setInitCubePosition(List<Point> startPoints) {
        if (startPoints.size() == 1) {
            setPosition(Position.VERTICAL);
            setX(startPoints.get(0).getX());
            setY(startPoints.get(0).getY());
        } else {
            int x1 = startPoints.get(0).getX();
            int x2 = startPoints.get(1).getX();
            int y1 = startPoints.get(0).getY();
            int y2 = startPoints.get(1).getY();
            // Portrait when both x and y of the first point exceed those of the second, or when
            // the two points share x.
            if ((x1 - x2 > 0 && y1 - y2 > 0) || x1 == x2) {
                // For example, the points (2,5) and (2,6) share x, so the block lies in portrait
                // orientation.
                setPosition(Position.HORIZONTAL_PORTRAIT);
            } else {
                setPosition(Position.HORIZONTAL_LANDSCAPE);
            }
            if (x1 < x2 || (x1 == x2 && y1 < y2)) {
                setX(x1);
                setY(y1);
            } else {
                setX(x2);
                setY(y2);
            }
        }
    }

    public boolean isSmall() {
        return isSmall;
    }

    public void setSmall(boolean small) {
        isSmall = small;
    }

    public Sprite getSmallSprite() {
        return smallSprite;
    }

    public void setSmallSprite(Sprite smallSprite) {
        this.smallSprite = smallSprite;
    }

    /**
     * Hands control to the other half. The DOWN strip moves to the old passive tile and the plain
     * small sprite to the old active tile, and then the two coordinate pairs swap.
     */
    public void changeActiveCube() {
        // The passive tile is copied first because passiveX and passiveY are overwritten below
        // before x,y take the old passive values.
        int passiveXl = passiveX;
        int passiveYl = passiveY;

        setAllAnimInvisible();
        // Loads the DOWN offset before positioning, because setCubeAnimationPosition subtracts
        // whatever offset is current; the small sprite below uses the same offset.
        adaptAnimation(CubeSmallAnimation.DOWN, 0, 0, msv.getDownX(), msv.getDownY(), false);
        setCubeAnimationPosition(getCurrentSprite(),
                passiveXl, passiveYl);
        setCubeAnimationPosition(getSmallSprite(), getX(), getY());

        getSmallAnimatedSprite(CubeSmallAnimation.DOWN).setCurrentTileIndex(0);
        Utils.setVisible(getSmallAnimatedSprite(CubeSmallAnimation.DOWN), true);

        passiveX = getX();
        passiveY = getY();

        setX(passiveXl);
        setY(passiveYl);

        setPosition(Position.VERTICAL);
    }

    /**
     * True only while split, and only for the passive half's tile.
     */
    public boolean isSmallCubeTile(int x, int y) {
        return isSmall() && passiveX == x && passiveY == y;
    }

    /**
     * Splits the block: index 0 of controlledTile is the active half and index 1 is the passive
     * half, so at least two points are needed. Does nothing if the block is already small. It
     * fades the large strip out, then places both halves and fades them in; gameRunning becomes
     * true when a fade-in finishes.
     */
    public void showSmallCube(final List<Point> controlledTile) {
        if (!isSmall()) {
            // Set before the fade so that positioning inside the callback uses the small screen
            // offsets.
            setSmall(true);

            FadeOutModifier fadeOutModifier = new FadeOutModifier(1, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    Utils.setVisible(getCurrentSprite(), false);
                    // Restores the faded large strip's alpha so that it draws normally when shown
                    // again.
                    pItem.setAlpha(1);

                    passiveX = controlledTile.get(1).getX();
                    passiveY = controlledTile.get(1).getY();
                    Point activeSmallCube = controlledTile.get(0);

                    setCubeAnimationPosition(smallSprite, passiveX, passiveY);
                    getSmallAnimatedSprite(CubeSmallAnimation.DOWN).setCurrentTileIndex(0);
                    setCubeAnimationPosition(getSmallAnimatedSprite(CubeSmallAnimation.DOWN), activeSmallCube.getX(), activeSmallCube.getY());

                    FadeInModifier fadeInModifier = new FadeInModifier(1, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            pModifier.setRemoveWhenFinished(true);
                            BrainCubeActivity.gameRunning = true;
                        }
                    });
                    // Alpha is zeroed before the sprites are made visible, so the fade-in starts
                    // fully transparent.
                    getSmallAnimatedSprite(CubeSmallAnimation.DOWN).setAlpha(0.0f);
                    smallSprite.setAlpha(0.0f);
                    Utils.setVisible(smallSprite, true);
                    Utils.setVisible(getSmallAnimatedSprite(CubeSmallAnimation.DOWN), true);
                    getSmallAnimatedSprite(CubeSmallAnimation.DOWN).registerEntityModifier(fadeInModifier);
                    // Each sprite gets its own copy of the modifier, so its finish callback runs
                    // for each of them.
                    smallSprite.registerEntityModifier(fadeInModifier.clone());
                }
            });
            // Requires a current large strip; a null currentSprite would throw here.
            getCurrentSprite().registerEntityModifier(fadeOutModifier);
            Point activeSmallCube = controlledTile.get(0);
            // x,y move to the active half at once, while passiveX and passiveY are only set when
            // the fade-out finishes.
            setX(activeSmallCube.getX());
            setY(activeSmallCube.getY());
        }
    }

    /**
     * Rejoins only when the halves share one coordinate and differ by exactly 1 in the other;
     * otherwise it changes nothing and returns false. Halves sharing x lie in portrait, halves
     * sharing y in landscape, and the smaller tile becomes the anchor. For example, active (3,4)
     * and passive (3,3) give portrait anchored at (3,3).
     */
    public boolean joinCube() {
        boolean result = false;
        if ((passiveX == getX() && Math.abs(passiveY - getY()) == 1) ||
                (passiveY == getY() && Math.abs(passiveX - getX()) == 1)) {
            Utils.setVisible(getCurrentSprite(), false);
            // The passive marker is moved off the board as well as hidden.
            getSmallSprite().setPosition(MultipleScreensValues.OUT_BOARD_SCOPE, MultipleScreensValues.OUT_BOARD_SCOPE);
            Utils.setVisible(getSmallSprite(), false);
            setSmall(false);
            if (passiveX == getX()) {
                setPosition(Position.HORIZONTAL_PORTRAIT);
                if (passiveY < getY()) {
                    setX(passiveX);
                    setY(passiveY);
                }
            } else {
                setPosition(Position.HORIZONTAL_LANDSCAPE);
                if (passiveX < getX()) {
                    setX(passiveX);
                    setY(passiveY);
                }
            }
            // Runs with isSmall already false, so both sprite sets are hidden and the large strip
            // for the new orientation is shown.
            showCube();
            result = true;
        }
        return result;
    }

    public void setPassiveX(int passiveX) {
        this.passiveX = passiveX;
    }

    public void setPassiveY(int passiveY) {
        this.passiveY = passiveY;
    }

    public int getPassiveX() {
        return passiveX;
    }

    public int getPassiveY() {
        return passiveY;
    }

    /**
     * joinCube and setInitCubePosition use HORIZONTAL_PORTRAIT for a lying block whose two tiles
     * share x, and HORIZONTAL_LANDSCAPE when they share y.
     */
    public enum Position {VERTICAL, HORIZONTAL_PORTRAIT, HORIZONTAL_LANDSCAPE}

    /**
     * Keys of the large strips, registered through putAnimatedSprite.
     */
    public enum CubeAnimation {HH_DOWN, HH_LEFT, VH_DOWN, VH_LEFT, VH_UP, VH_RIGHT}

    public enum CubeSmallAnimation {LEFT, DOWN}

    /**
     * Move requested from input and passed to adaptForNextAnimation.
     */
    public enum Direction {LEFT, RIGHT, UP, DOWN}

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
