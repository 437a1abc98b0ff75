/*
 * Ad turns one JSON ad object into fields read through getters, plus a list of events sorted by
 * each event's order value. Any missing key or badly typed value stops the constructor with an
 * IllegalArgumentException. Type and Placement turn the JSON text codes into enum values and fall
 * back to Unknown when nothing matches. The expiry date is kept as the raw string and is only
 * parsed when a caller asks for it. The constructor sets every field, and only the from-cache flag
 * can change afterwards, through setFromCache.
 */
package com.sydalix.sdk.android.videoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ad
{
    public enum Type
    {
        Unknown("unknown"),
        Video("video");

        /**
         * Matching compares against the lowercase description, not the constant name, and is
         * case-sensitive, so "video" gives Video but "Video" gives Unknown. A null name matches
         * nothing and also gives Unknown.
         */
        public static Type FromString(String name)
        {
            for (Type type : Type.values())
                if (type.toString().equals(name))
                    return type;

            return Unknown;
        }

        @Override
        public String toString() { return _Description; }

        private String _Description;

        Type(String description)
        {
            _Description = description;
        }
    }

    public enum Placement
    {
        Unknown("unknown"),
        SDK("SDK");

        /**
         * Matching uses the description text exactly, so "SDK" gives SDK but "sdk" falls through
         * to Unknown.
         */
        public static Placement FromString(String name)
        {
            for (Placement placement : Placement.values())
                if (placement.toString().equals(name))
                    return placement;

            return Unknown;
        }

        @Override
        public String toString() { return _Description; }

        private String _Description;

        Placement(String description)
        {
            _Description = description;
        }
    }

    /**
     * Fields are read in order; a missing key or a wrongly typed value is thrown on as an
     * IllegalArgumentException, so no half-built ad reaches the caller.
     */
    public Ad(Request request, JSONObject jsonAdObject)
    {
        try
        {
            _Request = request;
            // The constructor always starts the flag as false, and only setFromCache changes it.
            _FromCache = false;

            _JSON = jsonAdObject.toString();
            _ID = jsonAdObject.getInt("id");
            _Type = Type.FromString(jsonAdObject.getString("adtype"));
            _Priority = jsonAdObject.getInt("priority");
            _ExpirationDate = jsonAdObject.getString("cache-expiry-date");
            _Skip = jsonAdObject.getBoolean("skip");
            _SkipDelay = jsonAdObject.getInt("skip-delay");
            _URL = jsonAdObject.getString("url");
            _Format = jsonAdObject.getString("format");
            _AdSize = jsonAdObject.getInt("ad-size");
            _Placement = Placement.FromString(jsonAdObject.getString("placement"));

            // The survey block is optional, so getExternalSurvey returns null when the key is
            // absent and callers must check for that.
            if (jsonAdObject.has("ad-survey-external"))
            {
                _ExternalSurvey = new ExternalSurvey(jsonAdObject.getJSONObject("ad-survey-external"));
            }
            else
            {
                _ExternalSurvey = null;
            }

            // Unlike the survey, the event array is required, so an ad without "event" fails
            // construction.
            JSONArray jsonEventArray = jsonAdObject.getJSONArray("event");

            _Events = new ArrayList<Event>(jsonEventArray.length());
            for (int i = 0; i < jsonEventArray.length(); ++i)
            {
                _Events.add(new Event(jsonEventArray.getJSONObject(i)));
            }

            // The sort runs once, after every event is added, so the list order is fixed from here
            // on.
            sortEvents();
        }
        catch(Exception e)
        {
            // JSON error
            e.printStackTrace();
            // The original exception is kept as the cause, and because the constructor throws, the
            // partly set object is never handed back.
            throw new IllegalArgumentException(e);
        }
    }

    private void sortEvents()
    {
        // This utilizes the event order value to order the events for proper event processing to be done in sequence.
        Collections.sort(_Events, new Comparator<Event>()
        {
            @Override
            public int compare(Event e1, Event e2)
            {
                // An explicit three-way comparison is used instead of subtracting the two orders,
                // so very large or negative order values cannot overflow. Collections.sort is
                // stable, so events with equal order keep their JSON order.
                return (e1.getOrder() < e2.getOrder() ? -1 : (e1.getOrder() > e2.getOrder() ? 1 : 0));
            }
        });
    }

    /**
     * Because the events are sorted, this returns the Skip event with the lowest order value, or
     * null when there is none.
     */
    public Event findSkipEvent()
    {
        Event skipEvent = null;

        for (Event event : _Events)
        {
            if (event.getType() == Event.Type.Skip)
            {
                skipEvent = event;
                break;
            }
        }

        return skipEvent;
    }

    public int getAdSize()
    {
        return _AdSize;
    }

    public List<Event> getEvents()
    {
        // This returns the ad's own list, so any change a caller makes to it also changes this
        // ad's events.
        return _Events;
    }

    /**
     * The string is split on hyphens and the first three parts are read as year, month and day. If
     * there are fewer parts or a part is not a number, the result falls back to the current date
     * and time.
     */
    public GregorianCalendar getExpirationDate()
    {
        GregorianCalendar expirationDate;

        try
        {
            String dateElements[] = _ExpirationDate.split("-");
            // GregorianCalendar months are zero-based
            expirationDate = new GregorianCalendar(Integer.parseInt(dateElements[0]), Integer.parseInt(dateElements[1]) - 1, Integer.parseInt(dateElements[2]));
        }
        catch(Exception e)
        {
            expirationDate = new GregorianCalendar();
        }

        return expirationDate;
    }

    public String getExpirationDateString()
    {
        return _ExpirationDate;
    }

    public ExternalSurvey getExternalSurvey()
    {
        return _ExternalSurvey;
    }

    public String getFormat()
    {
        return _Format;
    }

    public boolean getFromCache()
    {
        return _FromCache;
    }

    public int getID()
    {
        return _ID;
    }

    public String getJSON()
    {
        return _JSON;
    }

    public Placement getPlacement()
    {
        return _Placement;
    }

    public int getPriority()
    {
        return _Priority;
    }

    public Request getRequest()
    {
        return _Request;
    }

    public boolean getSkip()
    {
        return _Skip;
    }

    public int getSkipDelay()
    {
        // The JSON value is in seconds, so a skip-delay of 5 comes back as 5000.
        return _SkipDelay * 1000; // Convert from seconds to milliseconds
    }

    public Type getType()
    {
        return _Type;
    }

    public String getURL()
    {
        return _URL;
    }

    public void setFromCache(boolean fromCache)
    {
        _FromCache = fromCache;
    }

    private Request _Request;
    private boolean _FromCache;
    private String _JSON;
    private int _ID;
    private Type _Type;
    private int _Priority;
    private String _ExpirationDate;
    private boolean _Skip;
    private int _SkipDelay;
    private String _URL;
    private String _Format;
    private int _AdSize;
    private Placement _Placement;
    private List<Event> _Events;
    private ExternalSurvey _ExternalSurvey;
}
