/*
 * Builds the drawer menu adapter from a title array and two icon arrays, chosen by whether a
 * consumer user is authenticated (the consumer set) or not (the default set). Each title maps to
 * one adapter row at the same index. An empty title becomes a header, and any other title becomes
 * an unchecked item.
 */
package br.com.lanrarix.sbox.activity;

import android.content.Context;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.componentes.NavigationAdapter;
import br.com.lanrarix.sbox.componentes.NavigationItemAdapter;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Autenticacao;
import br.com.lanrarix.sbox.util.Utils;

public class NavigationList {
	
	public static NavigationAdapter getNavigationAdapter(Context context) {
		
		UsuarioConsumidor usuarioConsumidor = Autenticacao.getUsuarioConsumidorAutenticado(context);
		
		NavigationAdapter navigationAdapter = new NavigationAdapter(context);
		
		String[] menuItems;
		
		int[] menuItemsIcons;
		
		int[] menuItemsIconsSelected;
		
		if(usuarioConsumidor == null){
			
			menuItems = context.getResources().getStringArray(R.array.nav_menu_items);
			
			menuItemsIcons = Utils.iconNavigation;
			
			menuItemsIconsSelected = Utils.iconSelectedNavigation;
			
		} else {
		
			menuItems = context.getResources().getStringArray(R.array.nav_menu_items_consumidor);
			
			menuItemsIcons = Utils.iconNavigationConsumidor;
			
			menuItemsIconsSelected = Utils.iconSelectedNavigationConsumidor;
			
		}
		
		// Headers also use up an index, so titles and icons stay aligned by their position in the
		// string array.
		for (int i = 0; i < menuItems.length; i++) {
			String title = menuItems[i];
			if ("".equals(title)) {
				navigationAdapter.addHeader(title);
			} else {
				int icon = 0;
				int iconSelected = 0;
				
				// The icon arrays may be shorter than the titles. For example, a title at index 5
				// with only four icons keeps icon 0 instead of throwing.
				if(i < menuItemsIcons.length){
					icon = menuItemsIcons[i];
				}
				
				if(i < menuItemsIconsSelected.length){
					iconSelected = menuItemsIconsSelected[i];
				}
				
				navigationAdapter.addItem(new NavigationItemAdapter(title, icon, false, 0, iconSelected));
			}
		}
		
		return navigationAdapter;
	}

}
