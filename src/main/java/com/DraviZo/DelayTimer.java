package com.DraviZo;

/** 
 * Utilidad simple basada en el tiempo del sistema para saber si ha pasado cierto intervalo
 * */

public class DelayTimer {

	/** 0: paused (idle), 1: counting, 2: completed */
	private int state = 0;
	/** Momento en millis en el que se inició */	
	private long start_millis = 0;
	
	
	/**
	 * Returns false until start(). Once true it stays true (state 2), even for a larger
	 * millis_needed, until start() is called again.
	 */
	public boolean hasElapsed(long millis_needed)
	{
		if (this.state == 0)
			return false;
		
		if (this.state == 1)
		{
			if (System.currentTimeMillis() - this.start_millis >= millis_needed)
			{
				this.state = 2;
				return true;				
			}
		}
		else if (this.state == 2)
		{
			return true;
		}
		
		return false;		
	}
	
	
	/**
	 * Inicializa el temporizador
	 * */
	public void start()
	{
		this.state = 1;
		this.start_millis = System.currentTimeMillis();		
	}
	
	
}
