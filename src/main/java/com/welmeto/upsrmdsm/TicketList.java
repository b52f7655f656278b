package com.welmeto.upsrmdsm;

//******************** This Class contains attributes of a ticket and accessor methods for those attributes********************

public class TicketList
{   //Variables To hold Ticket Attributes
    String _id, _strDateTime, _strCategory, _strTAge;

    //Accessor methods
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    //Constructor
    public TicketList(String id, String dt, String cat, String tage ) {
        this._id = id;
        this._strDateTime = dt;
        this._strCategory = cat;
        this._strTAge = tage;
    }

    //Another Constructor
    public TicketList(){

    }

    //Acessor methods
    public String get_strDateTime() {
        return _strDateTime;
    }

    public void set_strDateTime(String _strDateTime) {
        this._strDateTime = _strDateTime;
    }

    public String get_strCategory() {
        return _strCategory;
    }

    public void set_strCategory(String _strCategory) {
        this._strCategory = _strCategory;
    }

    public String get_strTAge() {
        return _strTAge;
    }

    public void set_strTAge(String _strTAge) {
        this._strTAge = _strTAge;
    }
}
