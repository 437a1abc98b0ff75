package com.sydalix.sdk.android.videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydalix.sdk.android.videoad.images.Divider;
import com.sydalix.sdk.android.videoad.images.Left;
import com.sydalix.sdk.android.videoad.images.LeftPress;
import com.sydalix.sdk.android.videoad.images.Middle;
import com.sydalix.sdk.android.videoad.images.Right;
import com.sydalix.sdk.android.videoad.images.RightPress;
import com.sydalix.sdk.android.videoad.images.TouchState;

import java.util.List;

public class ButtonBar
{
    public enum ButtonPosition
    {
        Left, Middle, Right, Solo
    }

    private class Image
    {
        public static final int Left = 0;
        public static final int Middle = 1;
        public static final int Right = 2;
        public static final int Press = 3;
        public static final int Divider = 5;
        public static final int LeftPress = 6;
        public static final int RightPress = 7;
        public static final int Count = 8;
    }

    // Images
    static Bitmap [] _Images = new Bitmap[Image.Count];

    // An extended button icon.  The image is the icon, and the label is used to provide a text
    // label below the icon
    private class CustomButton extends View
    {
        // Position in the button bar
        ButtonPosition _Position;
        // Associated icon
        Bitmap _Icon;
        // Button text, if any
        String _Text;
        // True if a custom drawn button is focused/selected 
        boolean _Focused;
        // True if the button is flipped vertically
        boolean _Flipped;

        // Text paint
        TextPaint _TextPaint;

        /**********************
         * Custom Button Constructor
         * 
         * Create a custom button with given icon and/or text.  The pressed background images are
         * used while the button is touched or selected.
         * 
         * @param context Context to use for graphics
         * @param icon Icon bitmap
         * @param text Text to draw, under the icon
         * @param position Button position in panel
         *
         **/
        public CustomButton(Context context, Bitmap icon, String text, ButtonPosition position)
        {
            super(context);

            // Create the text to draw
            _Position = position;
            _Icon = icon;
            _Text = text;
            _Focused = false;
            _Flipped = false;

            // Create the text paint for the label
            _TextPaint = new TextPaint();
            // Size is in raw pixels, not scaled for screen density, which matches the pixel-sized
            // background images.
            _TextPaint.setTextSize(12);

            _TextPaint.setColor(Color.WHITE);
            _TextPaint.setTypeface(Typeface.create("helvetica", Typeface.BOLD));
            _TextPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.argb(150, 0, 0, 0));
            _TextPaint.setAntiAlias(true);

            // Ellipsise the button text
            _Text = (String) TextUtils.ellipsize(_Text, _TextPaint, _Images[Image.Middle].getWidth()
                    - 5, TextUtils.TruncateAt.END);

            // Change the background when the button is touched or selected with keypad
            setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Change the focused state based on the touch action
                    if ((event.getAction() == MotionEvent.ACTION_UP)
                            || (event.getAction() == MotionEvent.ACTION_CANCEL))
                        _Focused = false;
                    else
                        _Focused = true;

                    v.invalidate();

                    // Leave the listener the chance to see the event
                    return false;
                }
            });

            // Handle focus changing - draw the button normally (un-focused) when the button loses
            // focus
            setOnFocusChangeListener(new OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    _Focused = hasFocus;
                    v.invalidate();
                }
            });

            // A key event on the button should set the button state correctly
            setOnKeyListener(new View.OnKeyListener()
            {
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Press event - force the pressed background
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    {
                        // Only DPAD_CENTER sets the pressed state, on both key down and key up; it
                        // is cleared only when focus is lost or a touch ends.
                        _Focused = true;
                        v.invalidate();
                    }

                    // Leave the listener the chance to see the event
                    return false;
                }
            });
        }

        // Draw the background of the button.  The background consists of 3 images, left, middle,
        // and right, which can be either pressed or released.  Depending on the button position
        // in the panel we draw some or all of the images, use get the combined button image
        private void drawBackground(Canvas canvas)
        {
            // The pressed flag swaps each of the three background pieces for its pressed version;
            // the divider has no pressed version.
            Bitmap middle = _Focused ? _Images[Image.Press] : _Images[Image.Middle];
            Bitmap left = _Focused ? _Images[Image.LeftPress] : _Images[Image.Left];
            Bitmap right = _Focused ? _Images[Image.RightPress] : _Images[Image.Right];

            // Draw the image, depending on the relative position of the button in the panel
            if (_Position == ButtonPosition.Middle)
            {
                // A middle button only draws the middle image
                drawBackgroundImage(canvas, middle, new Rect(0, 0, left.getWidth(), middle.getHeight()));
                // A middle button is as wide as the left end plus the middle image. The strip
                // under the left end is filled by drawing the middle image's first columns there,
                // then the full middle image is drawn after it.
                drawBackgroundImage(canvas, middle, left.getWidth(), 0);
            }
            else if (_Position == ButtonPosition.Left)
            {
                // A left button draws both the left image, and the middle image
                drawBackgroundImage(canvas, left, 0, 0);
                drawBackgroundImage(canvas, middle, left.getWidth(), 0);
            }
            else if (_Position == ButtonPosition.Right)
            {
                // A right button draws both the middle image, and the right image
                drawBackgroundImage(canvas, middle, 0, 0);
                // A right button puts the middle image at 0 and the right end at the middle
                // image's width, so its width matches the right plus middle result from
                // getBackgroundWidth.
                drawBackgroundImage(canvas, right, middle.getWidth(), 0);
            }
            else if (_Position == ButtonPosition.Solo)
            {
                // A solo button draws all three images in turn
                drawBackgroundImage(canvas, left, 0, 0);
                drawBackgroundImage(canvas, middle, left.getWidth(), 0);
                // Solo draws left, middle and right side by side; with a 10 px left end and a 60
                // px middle image the right end starts at x = 70.
                drawBackgroundImage(canvas, right, middle.getWidth() + left.getWidth(), 0);
            }
        }

        // Private helper to draw a background image
        private void drawBackgroundImage(Canvas canvas, Bitmap image, int x, int y)
        {
            if (!_Flipped)
            {
                // Easy case - draw the image without modification
                canvas.drawBitmap(image, x, y, null);
            }
            else
            {
                // Complex case - draw the image flipped vertically at the correct location
                Matrix matrix = new Matrix();
                // The translation by minus the height, the scale by -1 on y and then the move to
                // (x, y) turn the bitmap upside down inside its own rectangle. The order matters,
                // because postScale also flips any translation applied before it.
                matrix.postTranslate(0, -image.getHeight());
                matrix.postScale(1, -1);
                matrix.postTranslate(x, y);
                canvas.drawBitmap(image, matrix, null);
            }
        }

        // Private helper to draw a background image
        private void drawBackgroundImage(Canvas canvas, Bitmap image, Rect rect)
        {
            if (!_Flipped)
            {
                // Easy case - draw the image without modification
                canvas.drawBitmap(image, rect, rect, null);
            }
            else
            {
                // Complex case - draw the image flipped vertically at the correct location
                canvas.save(Canvas.CLIP_SAVE_FLAG);
                // The clip keeps the flipped full-size middle image inside the target rectangle;
                // if the clip is empty nothing is drawn, and the save is still balanced by
                // restore.
                if (canvas.clipRect(rect))
                {
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(0, -image.getHeight());
                    matrix.postScale(1, -1);
                    matrix.postTranslate(rect.left, rect.top);
                    canvas.drawBitmap(image, matrix, null);
                }
                canvas.restore();
            }
        }

        // Return the height of the background image
        private int getBackgroundHeight()
        {
            return _Images[Image.Middle].getHeight();
        }

        // Return the width of the background image
        private int getBackgroundWidth()
        {
            // Determine the width of the background image
            int width = 0;

            Bitmap left = _Images[Image.Left];
            Bitmap middle = _Images[Image.Middle];
            Bitmap right = _Images[Image.Right];

            if (_Position == ButtonPosition.Left)
            {
                // Left button - middle plus left image
                width = left.getWidth() + middle.getWidth();
            }
            else if (_Position == ButtonPosition.Right)
            {
                // Right button - middle plus right image
                width = right.getWidth() + middle.getWidth();
            }
            else if (_Position == ButtonPosition.Middle)
            {
                // Middle button - middle plus left image
                width = left.getWidth() + middle.getWidth();
            }
            else if (_Position == ButtonPosition.Solo)
            {
                // Solo button - complete background image
                width = left.getWidth() + right.getWidth() + middle.getWidth();
            }

            return width;
        }

        // Handle draw event 
        protected void onDraw(Canvas canvas)
        {
            // Width and height come from the background images, not from the view's measured size,
            // so icon and text are centred on the drawn background.
            int width = getBackgroundWidth();
            int height = getBackgroundHeight();

            drawBackground(canvas);

            if (_Icon == null)
            {
                // The button has no icon, just draw centered text
                Rect rect = new Rect();

                // Compute the location of the text such that it is centered
                _TextPaint.getTextBounds(_Text, 0, _Text.length(), rect);

                // Integer division rounds down before the result becomes a float, so an odd
                // leftover width puts the text half a pixel to the left.
                float x = (width - rect.width()) / 2;
                float y = (height - rect.height()) / 2;

                // drawText takes a baseline y, so the fixed +10 pushes the bounds-centred text
                // down toward the visual middle.
                canvas.drawText(_Text, x, y + 10, _TextPaint);
            }
            else
            {
                // We have at least an icon - draw this first horizontally centered

                // Vertical adjustments depending on whether the button is flipped
                int iconFlipAdjust = _Flipped ? 5 : 0;
                int textFlipAdjust = _Flipped ? 0 : -5;

                // Compute the height of the text
                Rect bounds = new Rect();
                // When the text is empty the bounds stay at zero, so the icon is centred on the
                // full height.
                if (_Text.length() > 0)
                    _TextPaint.getTextBounds(_Text, 0, _Text.length(), bounds);

                // Compute the location of the icon
                float iconX = (width - _Icon.getWidth()) / 2.0f;
                // The icon is centred in the height left after the text. For example, with height
                // 60, text height 12, icon 32 and no flip: (60 - 12 - 32) / 2 = 8.
                float iconY = (height - (iconFlipAdjust + bounds.height()) - _Icon.getHeight()) / 2;

                // Draw the icon
                canvas.drawBitmap(_Icon, iconX, iconY, null);

                // Compute the location of the text at the bottom of the button
                float textX = (width - bounds.width()) / 2;
                // Another baseline: height minus the text height, adjusted by the flip offset.
                float textY = height - bounds.height() - textFlipAdjust;

                // Draw the text
                canvas.drawText(_Text, textX, textY, _TextPaint);
            }
        }

        // Compute our size
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // The measure specs are ignored; the size always comes from the background images, so
            // the parent cannot stretch or shrink the button.
            Bitmap image = _Images[Image.Middle];
            setMeasuredDimension(getBackgroundWidth(), image.getHeight());
        }

        // Set whether the button is drawn flipped vertically
        public void setFlipped(boolean f)
        {
            _Flipped = f;
        }
    }

    // Margin on left and right and skip button
    static final int PaddingLeft = 10;
    static final int PaddingRight = 10;
    static final int SkipButtonPadding = 5;

    // Callback for button click events
    View.OnClickListener _OnClickListener;

    // Context
    Context _Context;

    // Button panel layout
    View _View;

    // Skip button - null if not required
    View _SkipButton;

    // Maximum width to use when computing the initial layout
    int _MaximumWidth;

    // Total number of buttons (excluding skip button)
    int _ButtonCount;
    int _MaximumButtons;

    // True if visible buttons represent the remaining buttons in an overflow popup menu
    boolean _Overflow;
 
    /**********************
     * Button Panel Constructor
     * 
     * Creates the complete button panel, including skip button (if required).
     * 
     * @param context Context to use for graphics
     * @param listener Click listener for the buttons
     * @param ad Ad containing events
     * @param maxWidth Maximum width of the panel
     *
     **/
    public ButtonBar(Context context, View.OnClickListener listener, Ad ad, int maxWidth)
    {
        // Load the images (if not already loaded)
        loadImages();

        // Save the context
        _Context = context;

        // Save the click listener
        _OnClickListener = listener;

        // Default to not being in overflow
        _MaximumWidth = maxWidth;
        _SkipButton = null;
        _Overflow = false;
        // _ButtonCount counts every UI event, including any that will not fit; the overflow count
        // is based on it.
        _ButtonCount = calculateButtonCount(ad.getEvents());
        // Room for the skip button is reserved only when the ad has one, which lowers how many
        // event buttons fit.
        _MaximumButtons = calculateMaximumButtons(ad.getSkip(), maxWidth);

        LinearLayout panel = new LinearLayout(_Context);
        addPadding(panel, PaddingLeft);

        // Build the button panel.  It consists of the supplied buttons separated by the divider
        // image.  Buttons beyond the maximum count are not added.
        int count = 0;
        for (Event event : ad.getEvents())
        {
            // Only UI events get a button
            if (event.isUIEvent())
            {
                count++;

                // The position is based on both the total count and the maximum, so the last
                // button that fits gets the right end even when more buttons follow.
                if (_ButtonCount == 1)
                {
                    // Add a normal UI event.
                    addButton(panel, event, ButtonPosition.Solo);
                }
                else if (count == 1)
                {
                    // Add the first button, no divider
                    addButton(panel, event, ButtonPosition.Left);
                }
                else if ((count >= _ButtonCount) || (count >= _MaximumButtons))
                {
                    // Add the last button, no divider
                    addButton(panel, event, ButtonPosition.Right);
                }
                else
                {
                    // A normal button in the middle
                    addButton(panel, event, ButtonPosition.Middle);
                }

                // Add a divider, except on the last button
                if ((count < _ButtonCount) && (count < _MaximumButtons))
                    addImage(panel, Image.Divider);
            }

            // If we have reached the maximum count, stop adding buttons
            if (count >= _MaximumButtons)
                break;
        }

        // The skip button is added only if the ad has a skip event, and it starts invisible until
        // showSkipButton is called.
        if (ad.getSkip())
        {
            // Create an invisible view - it has a weight of 1 which will take all the spare
            // horizontal space, and hopefully push the skip button to the right of the button
            // panel.  If the buttons overflow the button panel, it may not be, but at least it 
            // will be on the right of the buttons.  Without the spread view, a long button name
            // may result in the skip button not being placed at the correct location, ie. on the
            // right of the view, instead wherever there is space.
            View v = new View(_Context);
            v.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            params.weight = 1.0f;
            panel.addView(v, params);

            // Add the skip button at the end of the panel
            addSkipButton(panel, ad);
            addPadding(panel, PaddingRight);
        }

        // Return the panel
        _View = panel;
    }

    /**********************
     * 
     * Create an overflow panel (menu button clicked) for given Ad's UI events, containing the
     * last count UI events drawn upside down.
     * 
     * @param context Context to use for graphics
     * @param listener Click listener for the buttons
     * @param ad Ad containing events
     * @param count Number of buttons in the overflow panel
     * @param maxWidth Maximum width of the panel
     *
     **/
    public ButtonBar(Context context, View.OnClickListener listener, Ad ad, int count, int maxWidth)
    {
        // Load the images (if not already loaded)
        loadImages();

        // Save the context
        _Context = context;

        // Save the click listener
        _OnClickListener = listener;

        // Default to not having a skip event
        _MaximumWidth = maxWidth;
        _SkipButton = null;
        // Setting _Overflow makes the dividers draw upside down to match the flipped buttons; it
        // must be set before addImage is called.
        _Overflow = true;
        
        // Build the set to skip
        int skip = calculateButtonCount(ad.getEvents()) - count;

        // Remember the button count
        _ButtonCount = count;
        // No skip button is reserved, because the overflow panel never has one.
        _MaximumButtons = calculateMaximumButtons(false, maxWidth);

        // Create the panel view
        LinearLayout panel = new LinearLayout(_Context);
        addPadding(panel, PaddingLeft);

        // Build the button panel.  It consists of the supplied buttons separated by the divider
        // image.  Buttons beyond the maximum count are not added.
        int added = 0;
        for (Event event : ad.getEvents())
        {
            // Only UI events get a button
            if (event.isUIEvent())
            {
                // Skip visible buttons
                if (skip > 0)
                {
                    skip--;
                    continue;
                }

                added++;

                // Add the button to the panel
                CustomButton button = null;

                if (_ButtonCount == 1)
                {
                    // Add a normal UI event.
                    button = addButton(panel, event, ButtonPosition.Solo);
                }
                else if (added == 1)
                {
                    // Add the first button, no divider
                    button = addButton(panel, event, ButtonPosition.Left);
                }
                else if ((added >= _ButtonCount) || (added >= _MaximumButtons))
                {
                    // Add the last button, no divider
                    button = addButton(panel, event, ButtonPosition.Right);
                }
                else
                {
                    // A normal button in the middle
                    button = addButton(panel, event, ButtonPosition.Middle);
                }

                // Draw the button upside down
                if (button != null)
                    button.setFlipped(true);

                // Add a divider, except on the last button
                if ((added < _ButtonCount) &&  (added < _MaximumButtons))
                    addImage(panel, Image.Divider);
            }
            
            // This stops once the overflow panel itself is full, so an overflow larger than the
            // panel width is cut off as well.
            if (added >= _MaximumButtons)
                break;
        }

        // Return the panel
        _View = panel;
    }

    /**********************
     * 
     * Create a button bar with the given buttons, plus a skip button if requested.
     *
     * @param context Context to use for graphics
     * @param listener Click listener for the buttons
     * @param labels Allowable events
     * @param supportsSkip True if a skip button is added at the end of the panel
     * @param maxWidth Maximum width of the panel
     *
     **/
    public ButtonBar(Context context, View.OnClickListener listener, String [] labels, boolean supportsSkip, int maxWidth)
    {
        // Load the images (if not already loaded)
        loadImages();

        // Save the context
        _Context = context;

        // Save the click listener
        _OnClickListener = listener;

        // Default to not being in overflow
        _MaximumWidth = maxWidth;
        _SkipButton = null;
        _Overflow = false;
        _ButtonCount = labels.length;
        _MaximumButtons = calculateMaximumButtons(supportsSkip, maxWidth);

        LinearLayout panel = new LinearLayout(_Context);
        addPadding(panel, PaddingLeft);

        // Build the button panel.  It consists of the supplied buttons separated by the divider
        // image.  Buttons beyond the maximum count are not added.
        int count = 0;
        for (String label : labels)
        {
            count++;

            // Determine the image from the string
            Bitmap image = Event.getImage(Event.Type.FromString(label));

            // Determine the type of button to add.  
            if (_ButtonCount == 1)
            {
                // Add a normal UI event.
                addButton(panel, count, label, image, ButtonPosition.Solo);
            }
            else if (count == 1)
            {
                // Add the first button, no divider
                addButton(panel, count, label, image, ButtonPosition.Left);
            }
            else if (count < Math.min(_ButtonCount, _MaximumButtons))
            {
                // A normal button in the middle
                addButton(panel, count, label, image, ButtonPosition.Middle);
            }
            else
            {
                // Add the last button, no divider
                addButton(panel, count, label, image, ButtonPosition.Right);
            }

            // Add a divider, except on the last button shown
            if (count < Math.min(_ButtonCount, _MaximumButtons))
                addImage(panel, Image.Divider);
            
            // If we have reached the maximum count, stop adding buttons
            if (count >= _MaximumButtons)
                break;
        }

        if (supportsSkip)
        {
            // Create an invisible view - it has a weight of 1 which will take all the spare
            // horizontal space, and hopefully push the skip button to the right of the button
            // panel.  If the buttons overflow the button panel, it may not be, but at least it 
            // will be on the right of the buttons.  Without the spread view, a long button name
            // may result in the skip button not being placed at the correct location, ie. on the
            // right of the view, instead wherever there is space.
            View v = new View(_Context);
            v.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            params.weight = 1.0f;
            panel.addView(v, params);

            // Add the skip button at the end of the panel, using a synthetic ID
            _SkipButton = addButton(panel, 1000, Event.getUIText(Event.Type.Skip), Event.getImage(Event.Type.Skip), ButtonPosition.Solo);
            addPadding(panel, PaddingRight);
        }

        // Return the panel
        _View = panel;
    }

    /**********************
     * 
     * Add a custom button to the panel
     *
     * @param panel Panel to add button to
     * @param id ID of the button
     * @param label Button label
     * @param icon Button icon
     * @param position Button position in panel
     * @return The added button
     *
     **/
    private CustomButton addButton(LinearLayout panel, int id, String label, Bitmap icon, ButtonPosition position)
    {
        // Create the button, then add it to the view
        CustomButton button = new CustomButton(_Context, icon, label, position);
        button.setId(id);
        button.setTag(label);
        button.setVisibility(View.VISIBLE);
        // Buttons cannot take focus, so the focus listener in CustomButton does not fire for
        // buttons made here.
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
        button.setOnClickListener(_OnClickListener);

        // Add the button to the panel
        panel.addView(button);
        return button;
    }

    // Add a button to the panel for the given event
    private CustomButton addButton(LinearLayout panel, Event event, ButtonPosition position)
    {
        CustomButton button = new CustomButton(_Context, event.getImage(), event.getText(), position);
        // The button ID is the event order, so the click listener can find the event by ID, or by
        // the tag, which holds the Event itself.
        button.setId(event.getOrder());
        button.setTag(event);
        button.setVisibility(View.VISIBLE);
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);

        // Attach the click listener provide to us at construction time
        button.setOnClickListener(_OnClickListener);

        // Add the button to the panel
        panel.addView(button);
        return button;
    }

    /**********************
     * 
     * Add the image at the given index to the panel.  This method may also display the image
     * upside down, if the button bar is an overflow panel.
     *
     * @param group Panel to add image to
     * @param image Button image index
     *
     **/
    private void addImage(LinearLayout group, int image)
    {
        ImageView view = new ImageView(_Context);
        class CustomDrawable extends BitmapDrawable
        {
            Bitmap _Image;

            public CustomDrawable(Bitmap image)
            {
                // Base class
                super(image);

                _Image = image;
            }

            @Override
            public void draw(Canvas canvas)
            {
                // _Overflow is read from the enclosing bar each time a divider draws, not saved
                // when the divider is made.
                if (!_Overflow)
                {
                    // We are in a normal panel
                    super.draw(canvas);
                }
                else
                {
                    // We are in an overflow popup
                    Matrix matrix = new Matrix();

                    matrix.postTranslate(0, -_Image.getHeight());
                    matrix.postScale(1, -1);
                    // The flipped divider draws at the drawable's own origin rather than its bounds.

                    canvas.drawBitmap(_Image, matrix, null);
                }
            }
        }

        CustomDrawable drawable = new CustomDrawable(_Images[image]); 
        view.setImageDrawable(drawable);
        view.setAdjustViewBounds(true);
        // Gallery layout params are given to a view added to a LinearLayout. LinearLayout swaps in
        // its own params with the same wrap-content sizes, because these are not LinearLayout
        // params.
        view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
        group.addView(view);
    }

    /**********************
     * 
     * Add fixed padding to the layout
     *
     * @param panel Panel to add padding to
     * @param padding Padding width, in pixels
     *
     **/
    private void addPadding(LinearLayout panel, int padding)
    {
        View v = new View(_Context);
        // A zero-height view of fixed pixel width; the panel's height comes from the buttons.
        panel.addView(v, new LinearLayout.LayoutParams(padding, 0));
    }

    /**********************
     * 
     * Add a skip button to the panel
     *
     * @param panel Panel to add skip button to
     * @param ad Ad containing button
     *
     **/
    private void addSkipButton(LinearLayout panel, Ad ad)
    {
        // Scan the events - only one skip button
        for (Event event : ad.getEvents())
        {
            // Only the first Skip event gets a button, and it stays invisible until shown.
            if (event.getType() != Event.Type.Skip)
                continue;

            // Add the button to the panel
            _SkipButton = addButton(panel, event, ButtonPosition.Solo);

            // Hide the button
            _SkipButton.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**********************
     * 
     * Return the number of user events in the list of events
     *
     * @param events Event list
     * @return Number of UI events in list
     *
     **/
    private static int calculateButtonCount(List<Event>events)
    {
        // Scan the event list - count only UI event buttons
        int count = 0;

        for (Event event : events)
        {
            if (event.isUIEvent())
                count++;
        }

        return count;
    }

    /**********************
     * 
     * Given a panel of a given width, compute the maximum number of buttons which can be added
     * to the panel.
     * 
     * The panel consists of a left hand side, a repeating centre, and a right hand side.
     * Buttons are separated with a divider image.
     *
     * @param reserveSkipButton True if space for a skip button is reserved
     * @param panelWidth Panel width
     * @return Number of buttons which can be added to panel
     *
     **/
    private static int calculateMaximumButtons(boolean reserveSkipButton, int panelWidth)
    {
        // Worked example: a 480 px panel with 10 px ends, 20 px of padding, 60 px middle and 2 px
        // divider gives (480 - 20 - 20) / 62 = 7 buttons. With a skip button, 85 px more is taken
        // and the result is 5.
        int remaining = panelWidth;

        // Deduct padding, left and right side from the total length available
        remaining -= _Images[Image.Left].getWidth();
        remaining -= _Images[Image.Right].getWidth();
        remaining -= PaddingLeft + PaddingRight;

        // Deduct the skip button (left, middle and right images) and its padding, if any
        if (reserveSkipButton)
        {
            remaining -= SkipButtonPadding;
            remaining -= _Images[Image.Left].getWidth() + _Images[Image.Right].getWidth();
            remaining -= _Images[Image.Middle].getWidth();
        }

        // Each button takes a middle image plus a divider
        return remaining / (_Images[Image.Middle].getWidth() + _Images[Image.Divider].getWidth());
    }

    /**********************
     * 
     * Initializer helper: load the given image index
     *
     * @param index Image index
     * @param imageData Image data
     *
     **/
    private static void loadImage(int index, byte [] imageData)
    {
        // Check if we have this image already
        if (_Images[index] == null)
        {
            // Create the image
            _Images[index] = Core.loadImage(imageData);
        }
    }

    /**********************
     * 
     * Initializer helper: load all panel images
     *
     **/
    private static void loadImages()
    {
        // Load the various panel images
        loadImage(Image.Left, Left.image);
        loadImage(Image.Middle, Middle.image);
        loadImage(Image.Right, Right.image);
        loadImage(Image.Press, TouchState.image);
        // Index 4 is never filled; it is unused.
        loadImage(Image.Divider, Divider.image);
        loadImage(Image.LeftPress, LeftPress.image);
        loadImage(Image.RightPress, RightPress.image);
    }

    /**********************
     * 
     * Return the number of buttons which do not fit in the panel.
     *
     * @return Number of hidden buttons
     *
     **/
    public int getOverflowButtonCount()
    {
        // A negative result means the bar has room to spare.
        return _ButtonCount - _MaximumButtons;
    }

    /**********************
     * 
     * Returns true if this button configuration requires an overflow
     *
     * @return True if this bar does not show all it's buttons
     *
     **/
    public boolean getRequiresOverflow()
    {
        return _ButtonCount > _MaximumButtons;
    }

    /**********************
     * 
     * Return the view used to host the panel
     *
     * @return Panel view
     *
     **/
    public View getView()
    {
        return _View;
    }

    /**********************
     * 
     * Show the skip button by sliding it up into the panel.  The button is hidden and the
     * animation is posted to the button, so it runs once the button has been laid out.
     *
     **/
    public void showSkipButton()
    {
        if (_SkipButton != null)
            _SkipButton.post(new SlideIn(_SkipButton));
    }

    /**********************
     * 
     * No animation - just show the button
     *
     **/
    public void showSkipButtonNoAnimation()
    {
        if (_SkipButton != null)
            _SkipButton.setVisibility(View.VISIBLE);
    }

    // Slide in the button
    private class SlideIn implements Runnable
    {
        View _View;

        // Creation - hide the view until the animation starts
        SlideIn(View view)
        {
            _View = view;
            // The button stays hidden from construction until run() executes on the UI thread
            // after layout, so getHeight() is no longer zero.
            _View.setVisibility(View.INVISIBLE);
        }

        // Show the button
        public void run()
        {
            // The button starts one full height below its place and slides up to it, slowing down
            // over 1 second.
            TranslateAnimation animation = new TranslateAnimation(0,0,_View.getHeight(), 0);

            animation.setInterpolator(new DecelerateInterpolator());
            animation.startNow();
            animation.setDuration(1000);

            _View.setAnimation(animation);
            _View.setVisibility(View.VISIBLE);
       }
    }
}
