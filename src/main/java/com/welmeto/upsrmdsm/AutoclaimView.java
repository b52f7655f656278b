/*
 * Holds one auto-claim row as eight strings, each "" until set; AutoClaimSheetActivity builds one
 * from each server result and hands it to SQLConAutoclaimView.addRecord.
 */
package com.welmeto.upsrmdsm;

public class AutoclaimView 
{
	public AutoclaimView()
    {
		
    }
	
	/**
	 * Takes the distance before the inserted date, and each value goes to the field of the same
	 * meaning, so callers must pass arguments in exactly this order.
	 */
	public  AutoclaimView(String ptypeid,String pstrticketid,String pstrengineername,String pstrfromaddress,String pstrtoaddress, String pstrdistance,String pstrInserteddate,String pstrclaimcreatedflag)
	{
		m_strTypeid=ptypeid;
		m_strTicketid=pstrticketid;
        m_strEngineername=pstrengineername;
        m_strFromaddress=pstrfromaddress;
        m_strToaddress=pstrtoaddress;
        m_strInserteddate=pstrInserteddate;
        m_strDistance=pstrdistance;
        m_strClaimcreatedflag=pstrclaimcreatedflag;
}
	
	// Getters and Setters

	 public String getM_strTicketid() {
		return m_strTicketid;
	}
		public void setM_strTicketid(String m_strTicketid) {
			this.m_strTicketid = m_strTicketid;
		}

	 public String getM_strEngineername() {
			return m_strEngineername;
		}
	 
		public void setM_strEngineername(String m_strEngineername) {
			this.m_strEngineername = m_strEngineername;
		}

		 public String getM_strFromaddress() {
				return m_strFromaddress;
			}
		 
			public void setM_strFromaddress(String m_strFromaddress) {
				this.m_strFromaddress = m_strFromaddress;
			}

			 public String getM_strToaddress() {
					return m_strToaddress;
				}
			 
				public void setM_strToaddress(String m_strToaddress) {
					this.m_strToaddress = m_strToaddress;
				}

				 public String getM_strInserteddate() {
						return m_strInserteddate;
					}
				 
					public void setM_strInserteddate(String m_strInserteddate) {
						this.m_strInserteddate = m_strInserteddate;
					}
					
					
					 public String getM_strDistance() {
							return m_strDistance;
						}
					 
						public void setM_strDistance(String m_strDistance) {
							this.m_strDistance = m_strDistance;
						}

						 public String getM_strClaimcreatedflag() {
								return m_strClaimcreatedflag;
							}
						 
							public void setM_strClaimcreatedflag(String m_strClaimcreatedflag) {
								this.m_strClaimcreatedflag = m_strClaimcreatedflag;
							}
	 




	/**
	 * Every field defaults to "", so a row made with the empty constructor returns no nulls from
	 * its getters.
	 */
	String m_strTicketid="";
	String m_strEngineername="";
	String m_strFromaddress="";
	String m_strToaddress="";
	String m_strInserteddate="";
	String m_strDistance="";
	String m_strClaimcreatedflag="";
	String m_strTypeid="";
	 
	
	public String getM_strTypeid() {
		return m_strTypeid;
	}
	public void setM_strTypeid(String m_strTypeid) {
		this.m_strTypeid = m_strTypeid;
	}
	
}
