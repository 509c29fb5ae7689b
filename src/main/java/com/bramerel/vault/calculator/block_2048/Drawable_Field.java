/*
 * Renders a square 2048-style board onto an Android Canvas: the header icons, the score and record
 * text, a coins total, the field and its empty slots, and value tiles whose colours come from a
 * selectable palette. sync() rebuilds the static tiles from a Model_2048. When asked, it also
 * builds slide animations from the model's previous field and appear animations for merged and
 * newly added tiles. onDraw() then plays these as two phases, moving tiles first and then
 * appearing tiles, before falling back to static drawing. onTouchDownEvent() maps a touch point
 * onto the pause, exit and undo icons.
 */
package com.bramerel.vault.calculator.block_2048;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.bramerel.vault.calculator.database.GameWheelSelection;

import java.util.ArrayList;
import java.util.List;

public class Drawable_Field
{
  /**
   * Log tag used when the coins total cannot be read while drawing.
   */
  public String TAG = Drawable_Field.class.getCanonicalName();

  /**
   * One paint serves all background drawing, so drawFieldBackground sets its colour and text
   * alignment again before each group of calls.
   */
  public final Paint fieldBackgroundPaint;        // paint for field background drawing
  public final RectF fieldRectF;                  // bounder for field background drawing

  public Bitmap recordCup;
  public float recordCupX;
  public float recordCupY;

  public Bitmap bitmapPause;
  public float pausePositionX;
  public float pausePositionY;

  public Bitmap bitmapExit;
  public float exitPositionX;
  public float exitPositionY;

  public Bitmap bitmapUndo;
  public float undoPositionX;
  public float undoPositionY;

  public Bitmap totalCoinsImg;
  public float totalCoinsPositionX;
  public float totalCoinsPositionY;
  public float totalCoinsTextX;
  public float totalCoinsTextY;

  /**
   * Copied into every tile that formDrawableTile builds.
   */
  public int textSize;                   // text size
  /**
   * Used by the constructor; later changes must go through setScoreFontSize so the paint follows.
   */
  public int scoreFontSize = 80;         // score font size
  public int score;                      // game current score
  public int record;                     // game record score
  public String scoreText = "";          // text for score
  public String recordText = "";         // text for record
  public float scoreTextX;               // x-coordinate of score text
  public float scoreTextY;               // y-coordinate of score text
  public float recordTextX;              // x-coordinate of record text
  public float recordTextY;              // y-coordinate of record text

  /**
   * Set from the model's field size in sync; the empty-slot grid in drawFieldBackground uses it as
   * both row and column count.
   */
  public int tilesNumber;            // count of tiles by side of square
  public float tileSize;             // tiles size
  /**
   * A gap of this size comes before every tile in a row or column, including the first one.
   */
  public float tileDx;               // distance between tiles
  public float fieldStartX;          // start field x-coord left side start
  public float fieldStartY;          // start field y-coord top side start
  public int backgroundTileColor = 0xFFD6CDC4;    // empty tile background color
  public int primaryColor;           // text color

  public float rx = 10;               // radius of field corner
  public float ry = 10;               // radius of field corner
  public int fieldColor = 0xFFBBADA0; // field color

  public final List<Drawable_Tile> tiles;  // drawing tiles

  /**
   * A tile's per-frame delta is its travel distance divided by this, so each slide is split into
   * this many increments.
   */
  public final int swipeDeltaSteps = 5; // offset steps for swipe
  public final List<Anim_Tile> movingTiles; // tiles that moving from x,y to toX, toY
  public final List<Anim_Tile> appearedTiles; // new tiles that appear on field
  /**
   * Scratch list reused for every row or column; it is cleared at the start of each one and then
   * collapsed by mergeAnimatedCell.
   */
  public final List<AnimatedCell> merge; // merge in row or column
  /**
   * Indexed [x][y] (column first); each cell holds the tile from the previous field at that
   * position and, after merging, the tile that joins it.
   */
  public AnimatedCell[][] movingAnimationField;  // field for preparing moving animation data
  /**
   * Indexed [x][y]; a cell holds the Appear_Tile that will pop in at that destination, so onDraw
   * can skip the static tile drawn underneath it.
   */
  public AnimatedCell[][] appearingAnimationField;  // field for preparing appearing animation data
  /**
   * Raised by formTransitionAnimation and lowered by onDraw once no appear animation is still
   * running.
   */
  public boolean animation;                      // flag to know animation is in progress

  /**
   * Rows of colours; getColor reads from whichever row setCurrentPalette selected.
   */
  public int[][] palettes;                 // color palettes
  public int[] currentPalette;             // current palette color

  // merge event
  public boolean mergeTiles = false; // true if merge event happens
  /**
   * Holds the value of the latest merge in a transition that reached 32 or more; only
   * clearMergeMaxValue resets it.
   */
  public int mergeMaxValue;          // max value when merge happens (for tile)

  /**
   * May be null, in which case merges make no sound.
   */
  public Activity_2048 activity2048;   // link to activity to use for sound

  public int startTotalCoins = 0;

  /**
   * Builds the shared paint and the final rects and lists. The final pause, exit and undo rects
   * declared further down must also be created here, because Java requires final fields to be
   * assigned before the constructor ends.
   */
  public Drawable_Field()
  {
    super();
    fieldBackgroundPaint = new Paint();
    fieldBackgroundPaint.setAntiAlias(true);
    fieldBackgroundPaint.setStyle(Paint.Style.FILL);
    fieldBackgroundPaint.setColor(fieldColor);
    fieldBackgroundPaint.setTextSize(scoreFontSize);
    fieldRectF = new RectF();
    pauseRectF = new RectF();
    exitRectF = new RectF();
    undoRectF = new RectF();

    tiles = new ArrayList<>();

    // animation
    movingTiles = new ArrayList<>();
    appearedTiles = new ArrayList<>();
    merge = new ArrayList<>();
  }


  /**
   * Draws one frame with priority moving → appearing → static. During the moving phase, only the
   * sliding tiles are drawn over the background. Each moving tile comes from the previous field,
   * so the old board is shown while they slide. When every moving tile reports done, the list is
   * cleared and the next frame enters the appear phase. Static tiles appear again once that phase
   * ends.
   */
  public void onDraw(Canvas canvas)
  {
    drawFieldBackground(canvas);
    // The local flag below only decides whether to clear the list; unlike the appear branch, it
    // does not touch the animation field.
    if (movingTiles.size() > 0)
    {
      // draw moving tiles
      boolean animation = false;
      for (Anim_Tile tile: movingTiles)
      {
        tile.onDraw(canvas);    // draw moving tile
        if (!tile.isAnimationDone())
        {
          animation = true;
        }
      }
      // Clearing here makes the next call fall through to the appearedTiles branch.
      if (!animation)
      {
        // animation is finished
        movingTiles.clear(); // clear for future animations
      }
    }
    else if (appearedTiles.size() > 0)
    {
      // draw appeared tiles animation
      boolean animation = false;
      for (Anim_Tile tile: appearedTiles)
      {
        tile.onDraw(canvas);
        if (!tile.isAnimationDone())
        {
          animation = true;
        }
      }
      // isAnimation() stays true until the last appearing tile finishes.
      setAnimation(animation);
      if (!animation)
      {
        appearedTiles.clear();
      }

      // draw tiles if they are not in animation field
      for (Drawable_Tile tile: tiles)
      {
        // if tile is animated, it was drawn then
        if ((appearingAnimationField != null) &&
           (appearingAnimationField[tile.getX()][tile.getY()].getAppearTile() == null))
        {
          // Reached only when appearingAnimationField exists and this cell has no appear tile, so
          // a merged or newly added tile is not drawn twice at its destination.
          tile.onDraw(canvas);
        }
      }

      // merge event
      if (mergeTiles)
      {
        // mergeTiles is raised only by merges reaching 32 or more, and is reset right after, so
        // the sound plays once, on the first appear frame.
        if (activity2048 != null)
        {
          activity2048.playSoundMerge();
        }
      }
      mergeTiles = false; // clear merge event
    }
    else // no animation
    {
      // Static frame: every tile built by sync is drawn at its resting rect.
      setAnimation(false);
      for (Drawable_Tile tile: tiles)
      {
        tile.onDraw(canvas);
      }
    }
  }

  /**
   * Draws, in order: the icons in primaryColor, the score text right-aligned at its anchor, the
   * record text left-aligned at its anchor, the rounded field in fieldColor, the coins total, and
   * finally one rounded slot per cell in backgroundTileColor. Later draws cover earlier ones, so
   * tiles drawn afterwards by onDraw sit on top of the slots.
   */
  public final void drawFieldBackground(Canvas canvas)
  {
    fieldBackgroundPaint.setColor(primaryColor);
    canvas.drawBitmap(recordCup, recordCupX, recordCupY, fieldBackgroundPaint); // draw cup image
    canvas.drawBitmap(totalCoinsImg, totalCoinsPositionX, totalCoinsPositionY, fieldBackgroundPaint); // draw total coins image
    canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY, fieldBackgroundPaint); // draw pause image
    canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, fieldBackgroundPaint); // draw exit image
    canvas.drawBitmap(bitmapUndo, undoPositionX, undoPositionY, fieldBackgroundPaint); // draw undo image
    canvas.drawBitmap(recordCup, recordCupX, recordCupY, fieldBackgroundPaint); // draw cup image

    // With RIGHT alignment, scoreTextX marks where the score text ends, so the number grows
    // leftwards as it gets more digits.
    fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
    canvas.drawText(scoreText, scoreTextX, scoreTextY, fieldBackgroundPaint);
    fieldBackgroundPaint.setTextAlign(Paint.Align.LEFT);
    canvas.drawText(recordText, recordTextX, recordTextY, fieldBackgroundPaint);

    // Switches the shared paint from text colour to field colour before filling the field rect.
    fieldBackgroundPaint.setColor(fieldColor);
    canvas.drawRoundRect(fieldRectF, rx, ry, fieldBackgroundPaint);


    // Any exception while reading the coins total is logged and skipped, so the empty-slot grid
    // below is still drawn.
    try{
      fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
      fieldBackgroundPaint.setColor(fieldColor);

      canvas.drawText("Total: "+ GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS)), totalCoinsTextX, totalCoinsTextY, fieldBackgroundPaint);

    }catch (Exception e){
      Log.d(TAG, e.toString());
    }



    // draw squares for each tile
    fieldBackgroundPaint.setColor(backgroundTileColor);
    // Slot rects use the same formula as formTileRectF, so each tile lands exactly on its slot.
    int n = tilesNumber;
    float sx = fieldStartX;
    float sy = fieldStartY;
    final RectF cellRectF = new RectF();
    for (int y = 0; y < n; ++y)
    {
      for (int x = 0; x < n; ++x)
      {
        // Example with tileDx 10, tileSize 100, sx 0, x 2: left = 3*10 + 0 + 2*100 = 230 and right
        // = 330.
        cellRectF.left = (x + 1) * tileDx + sx + x * tileSize;
        cellRectF.top = sy + tileDx * (y + 1) + y * tileSize;
        cellRectF.right = cellRectF.left + tileSize;
        cellRectF.bottom = cellRectF.top + tileSize;
        canvas.drawRoundRect(cellRectF, rx, ry, fieldBackgroundPaint);
      }
    }
  }
  /**
   * Hit rects for the three icons; onTouchDownEvent rebuilds them on every call.
   */
  public final RectF pauseRectF;
  public final RectF exitRectF;
  public final RectF undoRectF;
  /**
   * Each rect is rebuilt from the icon's current position and bitmap size, so layout changes take
   * effect without extra setup. The checks run in the order pause, exit, undo, and the first rect
   * containing the point wins if they overlap. A point outside all three gives Actions.None.
   */
  public Actions onTouchDownEvent(float touchX, float touchY)
  {
    // check if pause is pressed
    pauseRectF.left = pausePositionX;
    pauseRectF.top = pausePositionY;
    pauseRectF.right = pausePositionX + bitmapPause.getWidth();
    pauseRectF.bottom = pausePositionY + bitmapPause.getHeight();
    if (pauseRectF.contains(touchX, touchY))
    {
      return Actions.ShowPauseDialog;
    }

    // check if Exit is pressed
    exitRectF.left = exitPositionX;
    exitRectF.top = exitPositionY;
    exitRectF.right = exitPositionX + bitmapExit.getWidth();
    exitRectF.bottom = exitPositionY + bitmapExit.getHeight();
    if (exitRectF.contains(touchX, touchY))
    {
      return Actions.HomeButtonClick;
    }

    // check if Undo is pressed
    undoRectF.left = undoPositionX;
    undoRectF.top = undoPositionY;
    undoRectF.right = undoPositionX + bitmapUndo.getWidth();
    undoRectF.bottom = undoPositionY + bitmapUndo.getHeight();
    if (undoRectF.contains(touchX, touchY))
    {
      return Actions.Undo;
    }

    // The touch missed every icon.
    return Actions.None;
  }

  /**
   * Rebuilds the drawable state from the model. With fillAnimation set, it first builds slide and
   * merge animations from the previous field, then copies every non-zero cell into tiles, then
   * queues the model's added tiles as appear animations. The transition must come first:
   * fillAnimationFields clears appearingAnimationField, which would otherwise wipe the added-tile
   * marks set below. The model's added-tile list is cleared at the end whichever way this runs.
   */
  public void sync(Model_2048 model_2048, boolean fillAnimation)
  {
    // Static tiles are rebuilt from scratch on every sync; tiles from the previous call do not
    // carry over.
    clearDrawableTiles();
    float sx = fieldStartX;
    float sy = fieldStartY;
    // Without animation, pending queues are dropped, so onDraw goes straight to the static phase.
    if (fillAnimation)
    {
      formTransitionAnimation(model_2048);
    }
    else
    {
      // reset animation fields
      appearedTiles.clear();
      movingTiles.clear();
    }

    // The grid size follows the model, so a model with another size takes effect here.
    int n = model_2048.getFieldSize();
    setTilesNumber(n);
    RectF rectF = new RectF();

    // copy tile values from model to drawable field
    for (int y = 0; y < n; ++y)
    {
      for (int x = 0; x < n; ++x)
      {
        int value = model_2048.getFieldTileValue(x, y);
        // A value of 0 marks an empty cell and gets no tile.
        if (value > 0)
        {
          Drawable_Tile tile = formDrawableTile(rectF, x, y, sx, sy, value);
          addDrawableTile(tile);
        }
      }
    }

    // Added tiles are animated only when fillAnimation is set. Otherwise they already appear as
    // static tiles from the loop above.
    List<Model_2048.Tile> addedTiles = model_2048.getAddedTiles();
    if (addedTiles.size() > 0 && fillAnimation)
    {
      // some tiles are added - start transition to appear animation
      for (Model_2048.Tile addedTile: addedTiles)
      {
        Drawable_Tile tile =
            formDrawableTile(rectF, addedTile.getX(), addedTile.getY(), sx, sy, addedTile.getValue());
        // add tile to the appear animation
        Appear_Tile appearTile = new Appear_Tile(tile);
        appearedTiles.add(appearTile);
        // Marking the cell hides the static copy of the new tile until its appear animation has
        // run.
        if (appearingAnimationField != null)
        {
          appearingAnimationField[addedTile.getX()][addedTile.getY()].setAppearTile(appearTile);
        }
      }
    }

    // Clearing here keeps a later sync from animating the same tiles again.
    model_2048.clearAddedTiles();
  }

  /**
   * Does nothing when the model has no previous field. Otherwise, it reads the swipe direction
   * from the first previous tile only. It loads every previous tile into movingAnimationField and
   * calls the direction-specific builder, which fills movingTiles and appearedTiles. Finally, it
   * raises the animation flag.
   */
  public final void formTransitionAnimation(Model_2048 model_2048)
  {
    // fill transition animation data
    List<Model_2048.Tile> transitionField = model_2048.getPreviousField();
    int fieldSize = model_2048.getFieldSize();
    if (transitionField == null || transitionField.size() == 0)
    {
      return;
    }
    // get swipe action for appears and moving animation
    Actions toSwipe = transitionField.get(0).getToSwipe();

    // fill animated fields
    fillAnimationFields(transitionField, fieldSize);

    // prepare moving-animation data
    switch (toSwipe) {
      // Any other Actions value matches no case: no moving tiles are built, yet the animation flag
      // is still raised below.
      case SwipeLeft:
        formSwipeLeftAnimation();
        break;
      case SwipeRight:
        formSwipeRightAnimation();
        break;
      case SwipeUp:
        formSwipeUpAnimation();
        break;
      case SwipeDown:
        formSwipeDownAnimation();
        break;
    }
    // start transition animation
    setAnimation(true);
  }

  /**
   * For each row, collects the non-empty cells from left to right and collapses equal neighbours.
   * The k-th remaining cell then slides to column k. When a cell holds a merged pair, both tiles
   * slide to the same spot, and an Appear_Tile with the doubled value is queued there.
   */
  public final void formSwipeLeftAnimation()
  {
    Actions swipeAction = Actions.SwipeLeft;
    int n = movingAnimationField.length;
    RectF rectF = new RectF();

    for (int y = 0; y < n; ++y)
    {
      merge.clear();
      // transfer cell from row to merge array
      for (int x = 0; x < n; ++x)
      {
        AnimatedCell cell = movingAnimationField[x][y];
        if (!cell.isEmpty())
        {
          // Empty cells are skipped, so the gaps disappear: a row 2,_,4,_ becomes the list [2, 4].
          merge.add(cell);
        }
      }
      // merge row of cells
      if (merge.size() > 0)
      {
        // After this call each list entry is one destination cell holding one tile, or two when a
        // pair merged.
        mergeAnimatedCell(merge);
        int xPos;

        // The list index is the destination column, because left swipes pack tiles against column
        // 0.
        for (xPos = 0; xPos < merge.size(); ++xPos)
        {
          AnimatedCell cell = merge.get(xPos);
          int cnt = 0;
          Moving_Tile tile1 = cell.getTile1();
          if (tile1 != null)
          {
            // set toX and toY
            tile1.setToX(xPos);
            tile1.setToY(tile1.getY());
            // set swipe action
            tile1.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile1);
            // add tile to the list
            movingTiles.add(tile1);
            ++cnt;
          }

          Moving_Tile tile2 = cell.getTile2();
          if (tile2 != null)
          {
            // The absorbed tile follows its partner to the partner's destination, so the two
            // overlap where they meet.
            tile2.setToX(tile1.getToX());
            tile2.setToY(tile1.getToY());
            // set swipe action
            tile2.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile2);
            // add tile to the list
            movingTiles.add(tile2);
            ++cnt;
            // Both tiles of a merged pair were placed, so the combined tile is queued to pop in at
            // the shared destination with tile2's doubled value.
            if (cnt == 2)
            {
              // add merged tile to appeared animation
              setMergeTileEvent(tile2);
              Drawable_Tile tile = formDrawableTile(rectF, tile2.getToX(), tile2.getToY(),
                  fieldStartX, fieldStartY, tile2.getToValue());
              Appear_Tile appear_tile = new Appear_Tile(tile);
              appearedTiles.add(appear_tile);
              if (appearingAnimationField != null)
              {
                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appear_tile);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Mirror of formSwipeLeftAnimation. Cells are collected rightmost first, so merging pairs from
   * the right edge, and the k-th remaining cell goes to column n-1-k.
   */
  public final void formSwipeRightAnimation()
  {
    Actions swipeAction = Actions.SwipeRight;
    int n = movingAnimationField.length;
    RectF rectF = new RectF();

    for (int y = 0; y < n; ++y)
    {
      merge.clear();
      // transfer cell from row to merge array
      for (int x = 0; x < n; ++x)
      {
        AnimatedCell cell = movingAnimationField[x][y];
        if (!cell.isEmpty())
        {
          // Inserting at the front reverses the order. For example, row 2,_,2,4 gives [4, 2, 2],
          // which merges into [4, 2+2].
          merge.add(0, cell);
        }
      }
      // merge row of cells
      if (merge.size() > 0)
      {
        mergeAnimatedCell(merge);
        int ii = 0;

        // ii walks the merged list while xPos walks columns from the right. In the example above,
        // 4 lands in column 3 and the merged pair in column 2. Columns left over once the list
        // runs out are skipped by the check below.
        for (int xPos = n - 1; xPos >= 0; --xPos)
        {
          if (ii < 0 || ii >= merge.size())
          {
            ++ii;
            continue;
          }
          AnimatedCell cell = merge.get(ii);
          int cnt = 0;
          Moving_Tile tile1 = cell.getTile1();
          if (tile1 != null)
          {
            // set toX and toY
            tile1.setToX(xPos);
            tile1.setToY(tile1.getY());
            // set swipe action
            tile1.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile1);
            // add tile to the list
            movingTiles.add(tile1);
            ++cnt;
          }

          Moving_Tile tile2 = cell.getTile2();
          if (tile2 != null)
          {
            tile2.setToX(tile1.getToX());
            tile2.setToY(tile1.getToY());
            // set swipe action
            tile2.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile2);
            // add tile to the list
            movingTiles.add(tile2);
            ++cnt;
            if (cnt == 2)
            {
              // add merged tile to appeared animation
              setMergeTileEvent(tile2);
              Drawable_Tile tile = formDrawableTile(rectF, tile2.getToX(), tile2.getToY(),
                  fieldStartX, fieldStartY, tile2.getToValue());
              Appear_Tile appear_tile = new Appear_Tile(tile);
              appearedTiles.add(appear_tile);
              if (appearingAnimationField != null)
              {
                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appear_tile);
              }
            }
          }
          ++ii;
        }
      }
    }
  }

  /**
   * Column version of formSwipeLeftAnimation: it collects each column from the top, merges, and
   * sends the k-th remaining cell to row k. The tile's x stays as it was.
   */
  public final void formSwipeUpAnimation()
  {
    Actions swipeAction = Actions.SwipeUp;
    int n = movingAnimationField.length;
    RectF rectF = new RectF();

    for (int x = 0; x < n; ++x)
    {
      merge.clear();
      // transfer cell from column to merge array
      for (int y = 0; y < n; ++y)
      {
        AnimatedCell cell = movingAnimationField[x][y];
        if (!cell.isEmpty())
        {
          merge.add(cell);
        }
      }
      // merge column of cells
      if (merge.size() > 0)
      {
        mergeAnimatedCell(merge);
        int yPos;

        for (yPos = 0; yPos < merge.size(); ++yPos)
        {
          AnimatedCell cell = merge.get(yPos);
          int cnt = 0;
          Moving_Tile tile1 = cell.getTile1();
          if (tile1 != null)
          {
            // set toX and toY
            tile1.setToY(yPos);
            tile1.setToX(tile1.getX());
            // set swipe action
            tile1.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile1);
            // add tile to the list
            movingTiles.add(tile1);
            ++cnt;
          }

          Moving_Tile tile2 = cell.getTile2();
          if (tile2 != null)
          {
            tile2.setToX(tile1.getToX());
            tile2.setToY(tile1.getToY());
            // set swipe action
            tile2.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile2);
            // add tile to the list
            movingTiles.add(tile2);
            ++cnt;
            if (cnt == 2)
            {
              // add merged tile to appeared animation
              setMergeTileEvent(tile2);
              Drawable_Tile tile = formDrawableTile(rectF, tile2.getToX(), tile2.getToY(),
                  fieldStartX, fieldStartY, tile2.getToValue());
              Appear_Tile appear_tile = new Appear_Tile(tile);
              appearedTiles.add(appear_tile);
              if (appearingAnimationField != null)
              {
                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appear_tile);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Column version of formSwipeRightAnimation: it collects each column bottom first, merges from
   * the bottom edge, and sends the k-th remaining cell to row n-1-k.
   */
  public final void formSwipeDownAnimation()
  {
    Actions swipeAction = Actions.SwipeDown;
    int n = movingAnimationField.length;
    RectF rectF = new RectF();

    for (int x = 0; x < n; ++x)
    {
      merge.clear();
      // transfer cell from column to merge array
      for (int y = 0; y < n; ++y)
      {
        AnimatedCell cell = movingAnimationField[x][y];
        if (!cell.isEmpty())
        {
          // Front insertion puts the bottom cell first, so merging pairs up from the bottom.
          merge.add(0, cell);
        }
      }
      // merge column of cells
      if (merge.size() > 0)
      {
        mergeAnimatedCell(merge);
        int ii = 0;

        for (int yPos = n - 1; yPos >= 0; --yPos)
        {
          if (ii < 0 || ii >= merge.size())
          {
            ++ii;
            continue;
          }
          AnimatedCell cell = merge.get(ii);
          int cnt = 0;
          Moving_Tile tile1 = cell.getTile1();
          if (tile1 != null)
          {
            // set toX and toY
            tile1.setToY(yPos);
            tile1.setToX(tile1.getX());
            // set swipe action
            tile1.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile1);
            // add tile to the list
            movingTiles.add(tile1);
            ++cnt;
          }

          Moving_Tile tile2 = cell.getTile2();
          if (tile2 != null)
          {
            tile2.setToX(tile1.getToX());
            tile2.setToY(tile1.getToY());
            // set swipe action
            tile2.setSwipe(swipeAction);
            // prepare tile for animation
            formMovingTile(tile2);
            // add tile to the list
            movingTiles.add(tile2);
            ++cnt;
            if (cnt == 2)
            {
              // add merged tile to appeared animation
              setMergeTileEvent(tile2);
              Drawable_Tile tile = formDrawableTile(rectF, tile2.getToX(), tile2.getToY(),
                  fieldStartX, fieldStartY, tile2.getToValue());
              Appear_Tile appear_tile = new Appear_Tile(tile);
              appearedTiles.add(appear_tile);
              if (appearingAnimationField != null)
              {
                appearingAnimationField[tile.getX()][tile.getY()].setAppearTile(appear_tile);
              }
            }
          }
          ++ii;
        }
      }
    }
  }

  /**
   * Collapses a packed row in place, scanning from the front. When a cell's tile1 value equals the
   * next cell's tile1 value, that next tile becomes the cell's tile2 with toValue set to the sum,
   * and the next entry is removed. A tile that has been absorbed is not compared again. Examples:
   * [2,2,2] becomes [2+2, 2], and [2,2,4,4] becomes [2+2, 4+4]. Lists of size 0 or 1 are left
   * unchanged.
   */
  public final void mergeAnimatedCell(List<AnimatedCell> row)
  {
    if (row.size() <= 1)
    {
      return;
    }

    boolean finished = false;
    int i = 0;
    while (!finished)
    {
      // i has already moved past any entry removed by the previous merge, so each tile is paired
      // at most once.
      AnimatedCell cell = row.get(i);
      Moving_Tile tile1 = cell.getTile1();
      int value1 = tile1.getValue();
      ++i;
      if (i >= row.size())
      {
        finished = true;
      }
      else
      {
        Moving_Tile tile2 = row.get(i).getTile1();
        int value2 = tile2.getValue();
        if (value1 == value2)
        {
          // Only the absorbed tile gets the doubled toValue. The swipe builders read it from tile2
          // when they queue the appear tile.
          tile2.setToValue(value1 + value2);
          cell.setTile2(tile2); // set for previous i - 1 index
          row.set(i - 1, cell);
          // Removing the absorbed entry shifts the rest left, so i now points at the cell after
          // the pair.
          row.remove(i);
        }
      }

      if (i >= row.size())
      {
        finished = true;
      }
    }
  }

  /**
   * Only merges reaching 32 or more raise the merge event for onDraw's sound. Merges below that,
   * such as 2+2 or 8+8, change nothing here.
   */
  public final void setMergeTileEvent(Moving_Tile movingTile)
  {
    int toValue = movingTile.getToValue();
    if (toValue >= 32)
    {
      mergeMaxValue = toValue;
      mergeTiles = true;
    }
  }
  public void clearMergeMaxValue()
  {
    mergeMaxValue = 0;
  }

  /**
   * Prepares both animation grids for a transition. Each grid is reallocated only when the field
   * size changes, and its cells are then reset. Next, every tile from the previous field becomes a
   * Moving_Tile at its old position, placed in tile1 of its cell.
   */
  public final void fillAnimationFields(final List<Model_2048.Tile> transitionField, final int fieldSize)
  {
    // fill field with cells from transitionField array
    if (movingAnimationField == null || movingAnimationField.length != fieldSize)
    {
      // A freshly allocated array holds only nulls; clearAnimationField below fills them with
      // cells before setTile1 is used.
      movingAnimationField = new AnimatedCell[fieldSize][fieldSize];
    }
    if (appearingAnimationField == null || appearingAnimationField.length != fieldSize)
    {
      appearingAnimationField = new AnimatedCell[fieldSize][fieldSize];
    }
    clearAnimationField(movingAnimationField);
    clearAnimationField(appearingAnimationField);

    // fill animation fields as drawable tiles with coord x,y
    // drawable tile contains info about position on field to start and end
    RectF rectF = new RectF();
    for (Model_2048.Tile tile: transitionField)
    {
      int x = tile.getX();
      int y = tile.getY();
      Drawable_Tile tileToDraw = formDrawableTile(rectF, x, y, fieldStartX, fieldStartY, tile.getValue());
      // The Moving_Tile keeps the old x,y as its start; the swipe builders add the destination
      // later.
      movingAnimationField[tile.getX()][tile.getY()].setTile1(new Moving_Tile(tileToDraw, x, y));
    }
  }

  /**
   * Builds a tile at grid cell x,y with its rect, corner radii, text size, value text and palette
   * colours. The palette index comes from the value's power of two, log2(value), as 2*(log2-1).
   * The tile's colour is read at that index plus 2, and its text colour at that index plus 3. The
   * RectF passed in is filled with the cell's bounds before being handed to the tile.
   */
  public final Drawable_Tile formDrawableTile(RectF tileRectF, int x, int y, float sx, float sy, int value)
  {
    // calculate tile rectF
    Drawable_Tile tileToDraw = new Drawable_Tile();
    formTileRectF(tileRectF, x, y, sx, sy);

    tileToDraw.setX(x);
    tileToDraw.setY(y);
    tileToDraw.setTileRectF(tileRectF);
    tileToDraw.setRxRy(rx, ry);
    tileToDraw.setTextSize(textSize);
    tileToDraw.setValue(value);
    tileToDraw.setNumberText(String.valueOf(value));
    // find n for color -> 2^n
    int n = Integer.numberOfTrailingZeros(value) - 1;
    n *= 2;
    tileToDraw.setTextColor(getColor(n + 3));
    tileToDraw.setColor(getColor(n + 2));

    return tileToDraw;
  }

  /**
   * Places cell x,y inside a field starting at sx,sy: each tile is preceded by a tileDx gap, so
   * column x starts after x+1 gaps and x tile widths. The rect is square, with side tileSize.
   */
  public final void formTileRectF(RectF tileRectF, int x, int y, float sx, float sy)
  {
    float si = tileSize;
    tileRectF.left = (x + 1) * tileDx + sx + x * si;
    tileRectF.top = sy + tileDx * (y + 1) + y * si;
    tileRectF.right = tileRectF.left + si;
    tileRectF.bottom = tileRectF.top + si;
  }

  /**
   * Sets the tile's destination rect and a per-step delta. The delta is the travel distance along
   * the swipe axis divided by swipeDeltaSteps. For example, with tileSize 100 and a 3-cell move,
   * the delta is 300/5 = 60. A tile that does not move gets no delta here.
   */
  public final void formMovingTile(Moving_Tile tile)
  {
    RectF rectF = new RectF();
    formTileRectF(rectF, tile.getToX(), tile.getToY(), fieldStartX, fieldStartY);
    tile.setToRectF(rectF);

    // calculate delta
    int steps;
    Actions swipeAction = tile.getSwipe();
    switch (swipeAction)
    {
      case SwipeLeft:
      case SwipeRight:
        steps = tile.getToX() - tile.getX();
        steps = Math.abs(steps);
        if (steps > 0)
        {
          // The distance counts tile widths only, not the tileDx gaps crossed on the way.
          tile.setDelta((tileSize * steps) / swipeDeltaSteps);
        }
        break;
      case SwipeUp:
      case SwipeDown:
        steps = tile.getToY() - tile.getY();
        steps = Math.abs(steps);
        if (steps > 0)
        {
          tile.setDelta((tileSize * steps) / swipeDeltaSteps);
        }
        break;
    }
  }

  /**
   * One grid cell of a transition: tile1 is the tile that ends up there, tile2 the tile that
   * merges into it, and appearTile the new tile that pops in there.
   */
  public static class AnimatedCell
  {
    public Moving_Tile tile1;
    public Moving_Tile tile2;
    public Appear_Tile appearTile;

    public AnimatedCell()
    {
      clear();
    }

    public void clear()
    {
      tile1 = null;
      tile2 = null;
      appearTile = null;
    }
    /**
     * A cell that only carries an appearTile still counts as non-empty.
     */
    public boolean isEmpty()
    {
      return (tile1 == null && tile2 == null && appearTile == null);
    }

    public Moving_Tile getTile1() {
      return tile1;
    }

    public void setTile1(Moving_Tile tile1) {
      this.tile1 = tile1;
    }

    public Moving_Tile getTile2() {
      return tile2;
    }

    public void setTile2(Moving_Tile tile2) {
      this.tile2 = tile2;
    }

    public Appear_Tile getAppearTile() {
      return appearTile;
    }

    public void setAppearTile(Appear_Tile appearTile) {
      this.appearTile = appearTile;
    }
  }

  /**
   * Resets every cell of a square grid, creating a cell wherever the slot is still null. After
   * this call, every entry can be used without a null check. It indexes [y][x] but covers all n×n
   * slots, so the result is the same for a square array.
   */
  public final void clearAnimationField(AnimatedCell[][] field)
  {
    int n = field.length;
    for (int x = 0; x < n; ++x)
    {
      for (int y = 0; y < n; ++y)
      {
        if (field[y][x] == null)
        {
          field[y][x] = new AnimatedCell();
        }
        else
        {
          field[y][x].clear();
        }
      }
    }
  }

  /**
   * Copies the coordinates into this object's own final rect, so later changes to the caller's
   * rect do not move the field.
   */
  public void setFieldRectF(RectF fieldRectF)
  {
    this.fieldRectF.left = fieldRectF.left;
    this.fieldRectF.top = fieldRectF.top;
    this.fieldRectF.right = fieldRectF.right;
    this.fieldRectF.bottom = fieldRectF.bottom;
  }

  public void setRxRy(float rx, float ry)
  {
    this.rx = rx;
    this.ry = ry;
  }

  public void setFieldColor(int color)
  {
    this.fieldColor = color;
  }

  public void addDrawableTile(Drawable_Tile tile)
  {
    tiles.add(tile);
  }

  public void clearDrawableTiles()
  {
    tiles.clear();
  }

  public void setRecordCup(Bitmap cup)
  {
    this.recordCup = cup;
  }

  public void setRecordCupXY(float x, float y)
  {
    recordCupX = x;
    recordCupY = y;
  }

  public void setBitmapPause(Bitmap bitmapPause) {
    this.bitmapPause = bitmapPause;
  }

  public void setBitmapTotalCoins(Bitmap bitmapTotalCoins) {
    this.totalCoinsImg = bitmapTotalCoins;
  }

  public void setPausePositionXY(float pausePositionX, float pausePositionY) {
    this.pausePositionX = pausePositionX;
    this.pausePositionY = pausePositionY;
  }

  public void setTotalCoinsImgPositionXY(float totalCoinsX, float totalCoinsY) {
    this.totalCoinsPositionX = totalCoinsX;
    this.totalCoinsPositionY = totalCoinsY;
  }

  public void setTotalCoinsTextPositionXY(float totalCoinsTextX, float totalCoinsTextY) {
    this.totalCoinsTextX = totalCoinsTextX;
    this.totalCoinsTextY = totalCoinsTextY;
  }

  public void setBitmapExit(Bitmap bitmapExit) {
    this.bitmapExit = bitmapExit;
  }

  public void setExitPositionXY(float exitPositionX, float exitPositionY) {
    this.exitPositionX = exitPositionX;
    this.exitPositionY = exitPositionY;
  }

  public void setBitmapUndo(Bitmap bitmapUndo) {
    this.bitmapUndo = bitmapUndo;
  }

  public void setUndoPositionXY(float undoPositionX, float undoPositionY) {
    this.undoPositionX = undoPositionX;
    this.undoPositionY = undoPositionY;
  }

  public void setScoreTextXY(float x, float y)
  {
    scoreTextX = x;
    scoreTextY = y;
  }

  public void setRecordTextXY(float x, float y)
  {
    recordTextX = x;
    recordTextY = y;
  }

  public void setPrimaryColor(int primaryColor) {
    this.primaryColor = primaryColor;
  }

  /**
   * The paint's text size is set only here and in the constructor, so changing the field alone
   * would not resize the score text.
   */
  public void setScoreFontSize(int fontSize) {
    this.scoreFontSize = fontSize;
    this.fieldBackgroundPaint.setTextSize(scoreFontSize);
  }

  public void setTileDx(float tileDx)
  {
    this.tileDx = tileDx;
  }

  public void setTileSize(float tileSize)
  {
    this.tileSize = tileSize;
  }

  public void setTextSize(int textSize) {this.textSize = textSize;}

  public void setFieldStartX(float fieldStartX)
  {
    this.fieldStartX = fieldStartX;
  }

  public void setFieldStartY(float fieldStartY) { this.fieldStartY = fieldStartY;}

  public void setBackgroundTileColor(int color) {
    this.backgroundTileColor = color;
  }

  public void setTilesNumber(int tilesNumber)
  {
    this.tilesNumber = tilesNumber;
  }

  public int getScore()
  {
    return score;
  }
  /**
   * Keeps the drawn string in step with the value; drawFieldBackground draws scoreText, not score.
   */
  public void setScore(int score)
  {
    this.score = score;
    this.scoreText = String.valueOf(score);
  }
  public void setRecord(int record)
  {
    this.record = record;
    this.recordText = String.valueOf(record);
  }

  public void setPalettes(int[][] palettes)
  {
    this.palettes = palettes;
  }
  /**
   * An out-of-range index or missing palettes leaves the current palette unchanged.
   */
  public void setCurrentPalette(int number)
  {
    if (this.palettes != null && number >= 0 && number < this.palettes.length)
    {
      currentPalette = palettes[number];
    }
  }
  /**
   * Returns the fallback colour when no palette is selected or the index is out of range.
   */
  public int getColor(int index)
  {
    if ((currentPalette != null) && (index >= 0 && index < currentPalette.length))
    {
      return currentPalette[index];
    }
    return 0xFFBBADA0;
  }

  public boolean isAnimation()
  {
    return animation;
  }

  public void setAnimation(boolean animation)
  {
    this.animation = animation;
  }

  /**
   * The activity is used only to play the merge sound from onDraw.
   */
  public void setActivity2048(Activity_2048 activity)
  {
    this.activity2048 = activity;
  }
}
