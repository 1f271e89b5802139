package com.garnolor.web.appservlet.api;

/**
 * Context spolecny pro prace web aplikace.
 */
public interface IWasContext {
	/**
	 * Korektne skonci praci s kontextem (obvykle commit transakce a uzavreni spojeni).
	 */
	public void commit() throws Exception;
	/**
	 * Zrusi praci s kontextem (obvykle rollback transakce a uzavreni spojeni).
	 * Rollback se provadi vzdy, kdyz vznikla v prubehu zpracovani requestu nejaka chyba.
	 */
	public void rollback() throws Exception;
	
	/**
	 * Dispose context
	 */
	public void dispose() throws Exception;
}
