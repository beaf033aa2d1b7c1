package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Maneja la lógica de un diálogo para evaluar la app.
 * Según las opciones elegidas, lo muestra más o menos a menudo.
 * */

public class RatePrompt {
	
	/** Tag string to use with the Log subsystem */
	private String logTag = "";
	
	/** Activa los mensajes de log */
	private boolean debugging = false;
	
	/** Número de puntos para acceder a la evaluación */
	private int threshold = 5;
	
	
	/** Indica en próximo momento adecuado se debe mostrar el diálogo */
	private boolean show_at_end = false;
	
	/** Cuenta el número de eventos positivos o negativos con respecto a acceder a la evaluación, para tomar una decisión */
	private int status_good_bad = 0;
	
	
	
	/**
	 * 120 hours = 5 days × 24. This is the wait after "remind later" before the prompt is offered
	 * again.
	 */
	private int DAYS5_AS_HOURS = 120;
	
	
	/**
	 * Inicializador por defecto
	 * */
	public RatePrompt()
	{ }
	
	
	/**
	 * Inicializador con el umbral de puntos
	 * */
	public RatePrompt(int threshold)
	{
		// The count from incrementStatus is compared against this in tryShow. A value of 0 or less
		// lets the first eligible call show.
		this.threshold = threshold;
	}
	
	
	/**
	 * Mecanismo para la precisión de las horas, sin usar los Time
	 * */
	private int currentHours()
	{
		// Whole hours since the epoch. That is about 8760 per year, so it stays well inside int
		// range.
		return (int) (System.currentTimeMillis() / 1000L / 60L / 60L);
	}
	
	
	/**
	 * Restaura el estado desde las preferencias compartidas
	 * */
	public void loadState(Activity activity)
	{
		this.show_at_end = false;
		
		this.status_good_bad = 0;
		
		SharedPreferences prefs = activity.getSharedPreferences("gameofferrate", Context.MODE_PRIVATE);
		// 0 means no stored action yet, so the prompt is offered. 3 offers it again once the wait
		// has passed. Any other stored value, such as 2 from markDismissed, keeps it hidden.
		int last_action = prefs.getInt("last_action", 0); 
		
		if (last_action == 0)
		{
			this.show_at_end = true;
		}
		else if (last_action == 3) // on_later
		{
			int last_hours = prefs.getInt("last_hours", 0);
			
			// Strictly more than 120 hours, so exactly 5 days is not enough.
			if (currentHours() - last_hours > DAYS5_AS_HOURS)
			{
				this.show_at_end = true;
			}
		}
	}
	
	
	/**
	 * Muestra el diálogo si se cumplen las condiciones
	 * */
	public boolean tryShow(Activity activity, int title, int icon, int message, int rate_it_now, int no_thanks, int remind_later)
	{
		if (this.debugging)
			Log.d(this.logTag, "OFFER_RATE. show_at_end=" + this.show_at_end + " ,status_good_bad=" + this.status_good_bad);
		
		// Both must hold: loadState allowed it, and incrementStatus ran at least threshold times
		// since loadState reset the count.
		if (this.show_at_end == true && this.status_good_bad >= this.threshold)
		{
			// Cleared before showing, so each loadState permits at most one dialog.
			this.show_at_end = false; // el diálogo se destruye obligatoriamente!
			showDialog(activity, title, icon, message, rate_it_now, no_thanks, remind_later);
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Incrementa el contador. Es llamado cuando suceden eventos positivos (o negativos) sobre la app
	 * */
	public void incrementStatus()
	{
		this.status_good_bad++;
	}
	
	
	/**
	 * Restablece el estado en la ultima posición
	 * */
	public void markDismissed(Activity activity, boolean quit_from_app)
	{
		this.show_at_end = false;
		if (quit_from_app)
			saveAction(activity, 2); // on_quit
	}
	
	
	/**
	 * Abre el diálogo
	 * */
	private void showDialog(Activity activity, int title, int icon, int message, int rate_it_now, int no_thanks, int remind_later)
	{
		RateClickListener rate_click_listener = new RateClickListener(this, activity);
		new AlertDialog.Builder(activity)
        .setTitle(title)
        .setIcon(icon)
        .setMessage(message)
        .setPositiveButton(rate_it_now, rate_click_listener)
        .setNegativeButton(no_thanks, rate_click_listener)
        .setNeutralButton(remind_later, rate_click_listener)
        .show();
	}
	
	
	/**
	 * Persiste el estado en las preferencias
	 * */
	void saveAction(Activity activity, int action)
	{
		SharedPreferences.Editor prefs_editor = activity.getSharedPreferences("gameofferrate", Context.MODE_PRIVATE).edit();		
		prefs_editor.putInt("last_action", action);
		
		// Only action 3 needs a timestamp, since loadState reads last_hours only for that action.
		if (action == 3)
			prefs_editor.putInt("last_hours", currentHours());
		
		// commit() writes synchronously, so the choice is stored before the activity can finish.
		prefs_editor.commit();		
	}
	

}
