package com.alsavel.androidtv.api;

import java.util.ArrayList;

/**
 * A plain holder with public mutable fields; the list element types are unchecked.
 */
public final class HomeListsResponse {

    public ArrayList firstList;

    public ArrayList secondList;

    public ArrayList thirdList;

    public ArrayList fourthList;

    /** The relations of a movie (ApiCallback kind 12): people, studios and networks. */
    public ArrayList directors;

    public ArrayList casts;

    public ArrayList studios;

    public ArrayList networks;
}
